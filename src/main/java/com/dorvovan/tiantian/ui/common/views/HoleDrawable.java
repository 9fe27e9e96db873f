/*
 * Draws another drawable with a path-shaped region made transparent. draw copies its bounds to the
 * inner drawable, paints it into an offscreen layer, erases the path with a CLEAR paint and
 * composites the layer back. When there is no path or it is empty, it just draws the inner
 * drawable. Until setSrcPath is called, the path is a 100 by 100 square from (100, 100) to (200,
 * 200).
 */
package com.dorvovan.tiantian.ui.common.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

public class HoleDrawable extends Drawable {

    private Drawable innerDrawable;
    private Path srcPath;
    private Paint srcPaint;

    public HoleDrawable(Drawable inner) {
        super();

        srcPath = new Path();
        innerDrawable = inner;
        srcPath.addRect(100, 100, 200, 200, Path.Direction.CW);
        srcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        srcPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds are copied on every draw, so the inner drawable follows any change to this
        // drawable's bounds.
        innerDrawable.setBounds(getBounds());

        if (srcPath != null && !srcPath.isEmpty()) {
            // The separate layer keeps CLEAR from erasing what is already on the canvas below, so
            // the hole only removes the inner drawable's pixels.
            int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), srcPaint, Canvas.ALL_SAVE_FLAG);

            innerDrawable.draw(canvas);

            srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(srcPath, srcPaint);
            // The xfermode is reset so the next saveLayer call gets the paint back without CLEAR.
            srcPaint.setXfermode(null);

            canvas.restoreToCount(count);
        }
        else {
            innerDrawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        if (srcPath != null && !srcPath.isEmpty()) {
            // A hole makes part of the area transparent, so the inner opacity is resolved against
            // TRANSLUCENT.
            return Drawable.resolveOpacity(innerDrawable.getOpacity(), PixelFormat.TRANSLUCENT);
        }
        return innerDrawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter are only forwarded to the inner drawable; the cleared region
        // stays transparent either way.
        innerDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        innerDrawable.setColorFilter(colorFilter);
    }

    /**
     * The path is only stored and shows from the next draw on; a null or empty path draws no hole.
     */
    public void setSrcPath(Path srcPath) {
        this.srcPath = srcPath;
    }
}
