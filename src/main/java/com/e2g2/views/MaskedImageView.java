/*
 * Shows images cut to the shape of a mask bitmap: setForegroundDrawable or setForegroundResource
 * stores the mask, and each later non-null setImageDrawable composites the image with it into a
 * new bitmap the size of the mask. The mask has to be set first, and both the image and the mask
 * must be BitmapDrawables because their bitmaps are read directly. getForeground returns a new
 * drawable wrapping the mask bitmap on each call.
 */
package com.e2g2.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.e2g2.E2G2.drawable.FastBitmapDrawable;

public class MaskedImageView extends ImageView {
    
    private Bitmap maskBitmap;
    
    public MaskedImageView(final Context context) {
        this(context, null, 0);
    }
    
    public MaskedImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MaskedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public Drawable getForeground() {
        return new FastBitmapDrawable(this.maskBitmap);
    }
    
    @Override
    public void setImageDrawable(final Drawable src) {
        // A null drawable clears the image without needing a mask.
        if (src == null) {
            super.setImageDrawable(src);
            return;
        }
        
        final Bitmap orig = ((BitmapDrawable) src).getBitmap();
        final Bitmap masked = Bitmap.createBitmap(this.maskBitmap.getWidth(), this.maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        
        final Canvas canvas = new Canvas(masked);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        // DST_IN keeps image pixels only where the mask is opaque, scaled by the mask's alpha; the
        // image is drawn unscaled at the top left, so anything beyond the mask's size is cut off.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        
        canvas.drawBitmap(orig, 0, 0, null);
        canvas.drawBitmap(this.maskBitmap, 0, 0, paint);
        
        paint.setXfermode(null);
        super.setImageDrawable(new BitmapDrawable(this.getResources(), masked));
    }
    
    public void setForegroundResource(final int resId) {
        final Resources resources = this.getContext().getResources();
        final Drawable drawable = resources.getDrawable(resId);
        
        this.setForegroundDrawable(drawable);
    }
    
    public void setForegroundDrawable(final Drawable mask) {
        mask.setCallback(this);
        mask.setVisible(this.getVisibility() == VISIBLE, false);
        
        this.maskBitmap = ((BitmapDrawable) mask).getBitmap();
    }
}
