/*
 * Draws a filled circle in the chosen color with the ImageView's image on top, and on press
 * animates a translucent ring outward from behind the fill. setPressed swaps the fill to a
 * slightly lighter color and starts an ObjectAnimator that drives animationProgress through its
 * public getter and setter, and each setter call triggers a redraw. onSizeChanged fixes the center
 * and radii that onDraw uses. init, called from every constructor, creates the paints and the
 * animator that setColor and the press handlers rely on.
 */
package com.e2g2.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.e2g2.E2G2.R;

/**
 * A circular button that shows its color as background and animates a ring while pressed.
 */
public class CircleButton extends ImageView {

    /**
     * Amount added to each of red, green and blue for the pressed fill color.
     */
    private static final int PRESSED_COLOR_LIGHTUP = 10;

    /**
     * Ring opacity out of 255.
     */
    private static final int PRESSED_RING_ALPHA = 75;

    private static final int DEFAULT_PRESSED_RING_WIDTH_DIP = 4;

    private static final int ANIMATION_TIME_ID = android.R.integer.config_shortAnimTime;

    private int defaultColor;
    private int pressedColor;

    private Paint circlePaint;
    private Paint focusPaint;

    private int pressedRingRadius;
    private int pressedRingWidth;

    private int centerX;
    private int centerY;
    private int outerRadius;

    private float animationProgress;
    private ObjectAnimator pressedAnimator;

    public CircleButton(Context context) {
        super(context);
        defaultColor = Color.BLACK;
        init(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultColor = Color.BLACK;
        init(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultColor = Color.BLACK;
        init(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The paint is created in init, so this guard skips the color change if setPressed runs
        // before that.
        if (circlePaint != null) {
            circlePaint.setColor(pressed ? this.pressedColor : defaultColor);
        }
        if (pressed) {
            showPressedRing();
        } else {
            hidePressedRing();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first so the fill covers it: with a 100x80 view and an 8 px ring
        // width, the stroke centered at radius 28 spans 24 to 32 and hides under the 32 px fill,
        // and at full progress 8 it sits at 36, spanning 32 to 40, just outside the fill.
        canvas.drawCircle(centerX, centerY, pressedRingRadius + animationProgress, focusPaint);
        canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth, circlePaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // Uses the shorter side so the circle fits the view, e.g. 100x80 gives an outer radius of
        // 40.
        outerRadius = Math.min(w, h) / 2;
        pressedRingRadius = outerRadius - pressedRingWidth - pressedRingWidth / 2;
    }

    /**
     * ObjectAnimator finds this getter and the setter below through the "animationProgress"
     * property name, so renaming them stops the animation.
     */
    public float getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.defaultColor = color;
        this.pressedColor = getHighlightColor(defaultColor, PRESSED_COLOR_LIGHTUP);

        circlePaint.setColor(defaultColor);
        focusPaint.setColor(defaultColor);
        // Paint.setColor also replaces the alpha, so the ring alpha has to be set after it.
        focusPaint.setAlpha(PRESSED_RING_ALPHA);

        invalidate();
    }

    private void hidePressedRing() {
        // Collapse always starts from the full ring width, not from the current progress.
        pressedAnimator.setFloatValues(pressedRingWidth, 0f);
        pressedAnimator.start();
    }

    private void showPressedRing() {
        // Expansion starts from the current progress, so a press during a collapse continues
        // outward from where the ring is.
        pressedAnimator.setFloatValues(animationProgress, pressedRingWidth);
        pressedAnimator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.STROKE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 4 dp to pixels, e.g. 8 px at density 2; the attribute at index 1 can override
        // it.
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PRESSED_RING_WIDTH_DIP, metrics);
        int color = 0xFF000000;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);

            // Index 0 of the styleable array is read as the color, falling back to black.
            color = a.getColor(0, Color.BLACK);
            pressedRingWidth = (int) a.getDimension(1, pressedRingWidth);

            a.recycle();
        }

        setColor(color);
        // Set after the attributes are read so an overridden ring width is used for the stroke.
        focusPaint.setStrokeWidth(pressedRingWidth);

        int animationTime = getResources().getInteger(ANIMATION_TIME_ID);
        pressedAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        pressedAnimator.setDuration(animationTime);
    }

    /**
     * Raises red, green and blue by amount and keeps alpha, capping each channel at 255; opaque
     * black with amount 10 becomes (255, 10, 10, 10).
     */
    private int getHighlightColor(int color, int amount) {
        return Color.argb(Math.min(255, Color.alpha(color)), Math.min(255, Color.red(color) + amount),
                Math.min(255, Color.green(color) + amount), Math.min(255, Color.blue(color) + amount));
    }

}
