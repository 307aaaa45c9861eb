/*
 * Turns a RadioGroup's RadioButtons into the joined segments of a segmented control. After
 * inflation and whenever a child is added or removed, updateBackground restyles all visible
 * RadioButtons. Each one gets a two-state background from segment(), filled with the tint when
 * checked and transparent otherwise, with a tint outline. Its outer corners come from
 * cornerRadii(), chosen by the button's place and the group's orientation. The constructor sets
 * the colour, radius and stroke width that these steps read.
 */
package com.e2g2.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.e2g2.E2G2.R;

/**
 * A RadioGroup drawn as a segmented control: its RadioButtons lose the radio circle and become
 * joined segments outlined in the brand colour, the checked one filled. Horizontal unless the
 * layout sets android:orientation.
 */
public class SegmentedGroup extends RadioGroup {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int mTintColor;
    private float mCornerRadius;
    private int mStrokeWidth;

    public SegmentedGroup(Context context) {
        this(context, null);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only an android:orientation attribute in the layout overrides the horizontal default.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(HORIZONTAL);
        }
        float density = getResources().getDisplayMetrics().density;
        mTintColor = getResources().getColor(R.color.e2g2_brand_color);
        // 5dp corners; the stroke is at least 1px, e.g. density 2.75 rounds to 3px.
        mCornerRadius = 5 * density;
        mStrokeWidth = Math.max(1, Math.round(density));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Restyles once all inflated children are present.
        updateBackground();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A new child can change which buttons are first and last, so every button is restyled.
        updateBackground();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        updateBackground();
    }

    /**
     * Styles every visible RadioButton by its place: the first and last get the outer rounded
     * corners.
     */
    private void updateBackground() {
        int count = getChildCount();
        // Both stay -1 when there is no visible RadioButton, and the styling loop then does not
        // run.
        int first = -1;
        int last = -1;
        for (int i = 0; i < count; i++) {
            // GONE buttons are skipped, so the nearest visible one takes the rounded end, while
            // INVISIBLE ones keep their place.
            if (getChildAt(i) instanceof RadioButton && getChildAt(i).getVisibility() != GONE) {
                if (first == -1) {
                    first = i;
                }
                last = i;
            }
        }
        // The first matching state wins and the empty set matches anything, so the checked entry
        // must come first: white text on the filled segment, tint text otherwise.
        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.WHITE, mTintColor});
        for (int i = first; i >= 0 && i <= last; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton) || child.getVisibility() == GONE) {
                continue;
            }
            RadioButton button = (RadioButton) child;
            float[] radii = cornerRadii(i == first, i == last);

            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_checked}, segment(radii, mTintColor));
            background.addState(new int[]{}, segment(radii, Color.TRANSPARENT));

            // Removes the radio circle so only the segment background shows.
            button.setButtonDrawable((Drawable) null);
            button.setBackground(background);
            button.setTextColor(textColors);
        }
    }

    private Drawable segment(float[] radii, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        drawable.setStroke(mStrokeWidth, mTintColor);
        return drawable;
    }

    /**
     * Radii in GradientDrawable's order: top-left, top-right, bottom-right, bottom-left (x and y
     * each).
     */
    private float[] cornerRadii(boolean isFirst, boolean isLast) {
        float r = mCornerRadius;
        float tl = 0, tr = 0, br = 0, bl = 0;
        // A group with a single visible button is both first and last and gets all four corners
        // rounded.
        if (getOrientation() == HORIZONTAL) {
            if (isFirst) {
                tl = r;
                bl = r;
            }
            if (isLast) {
                tr = r;
                br = r;
            }
        } else {
            if (isFirst) {
                tl = r;
                tr = r;
            }
            if (isLast) {
                bl = r;
                br = r;
            }
        }
        // Each corner is given twice, as its x and y radius.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }
}
