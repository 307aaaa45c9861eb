/*
 * Draws the image and then two vertical and two horizontal lines over it, splitting the whole view
 * into a three-by-three grid.
 */
package com.e2g2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridImageView extends ImageView {
    final Paint _gridPaint;

    public GridImageView(final Context context) {
        this(context, null, 0);
    }
    
    public GridImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public GridImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        
        _gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _gridPaint.setARGB(15, 0, 255, 0);
        _gridPaint.setAntiAlias(true);
        _gridPaint.setStrokeWidth(4);
        _gridPaint.setStyle(Paint.Style.STROKE);
        // The lines end up opaque white with a 4 px stroke.
        _gridPaint.setColor(Color.argb(255, 255, 255, 255));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The image is drawn first so the grid lines lie on top of it.
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();
        
        // Integer division: a 100 px width gives lines at 33 and 66, so the last column is 34 px
        // wide; the lines span the full view, not just the image bounds.
        final int w3 = w / 3;
        final int h3 = h / 3;
        
        // draw vertical lines
        canvas.drawLine(w3 * 2, 0, w3 * 2, h, _gridPaint);
        canvas.drawLine(w3, 0, w3, h, _gridPaint);
        
        // draw horizontal lines
        canvas.drawLine(0, h3 * 2, w, h3 * 2, _gridPaint);
        canvas.drawLine(0, h3, w, h3, _gridPaint);
    }
}
