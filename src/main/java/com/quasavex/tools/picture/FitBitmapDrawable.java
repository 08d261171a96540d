package com.quasavex.tools.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to fill the drawable's bounds along one axis, keeping its aspect ratio and
 * cutting off what overflows the other axis. It has no intrinsic size, so an ImageView stretches
 * it to the whole view.
 */
public class FitBitmapDrawable extends Drawable {

    /**
     * How the bitmap is fitted into the bounds.
     */
    public enum FitType {
        /** Width matches the bounds; the picture is centred vertically. */
        FITX_FROM_CENTER
    }

    private final Bitmap bitmap;
    private final FitType fitType;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF destination = new RectF();

    public FitBitmapDrawable(Bitmap bitmap, FitType fitType) {
        this.bitmap = bitmap;
        this.fitType = fitType;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bitmap == null || bitmap.isRecycled() || bounds.isEmpty() || bitmap.getWidth() == 0) {
            return;
        }
        if (fitType == FitType.FITX_FROM_CENTER) {
            float scaledHeight = bitmap.getHeight() * (bounds.width() / (float) bitmap.getWidth());
            float top = bounds.top + (bounds.height() - scaledHeight) / 2f;
            destination.set(bounds.left, top, bounds.right, top + scaledHeight);
        }
        canvas.save();
        canvas.clipRect(bounds);
        canvas.drawBitmap(bitmap, null, destination, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
