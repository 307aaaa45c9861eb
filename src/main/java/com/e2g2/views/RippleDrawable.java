package com.e2g2.views;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Adds a touch ripple to a view's background. (Not a drawable itself: the platform's
 * android.graphics.drawable.RippleDrawable does the drawing.)
 */
public class RippleDrawable {

    /**
     * Wraps the view's current background in a ripple of the given colour, bounded by the view.
     * Click listeners are left as they are.
     *
     * @param color a colour int; a colour resource id (R.color.x) is also accepted and resolved
     */
    public static void createRipple(View v, int color) {
        if (v == null) {
            return;
        }
        int rippleColor = resolveColor(v.getResources(), color);
        Drawable background = v.getBackground();
        // Without a background the ripple needs a mask to stay inside the view.
        Drawable mask = background == null ? new ColorDrawable(Color.WHITE) : null;
        v.setBackground(new android.graphics.drawable.RippleDrawable(
                ColorStateList.valueOf(rippleColor), background, mask));
    }

    /**
     * Some callers pass R.color.x instead of the colour. App resource ids start with 0x7f, as do
     * half-transparent colours, so only a value that names a colour resource is resolved.
     */
    private static int resolveColor(Resources resources, int color) {
        if ((color >>> 24) == 0x7f) {
            try {
                if ("color".equals(resources.getResourceTypeName(color))) {
                    return resources.getColor(color);
                }
            } catch (Resources.NotFoundException e) {
                // not a resource: a colour value
            }
        }
        return color;
    }
}
