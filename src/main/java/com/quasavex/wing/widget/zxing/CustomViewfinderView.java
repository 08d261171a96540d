/*
 * Draws a barcode-scanning overlay on top of the journeyapps ViewfinderView. It draws colored
 * corner brackets around the framing rectangle and a darkened mask outside it. Inside the frame it
 * shows either the captured result bitmap or an animated scan line with candidate result points.
 * The constructor converts the fixed dp sizes to pixels once, and onDraw then runs every frame,
 * reading the framing rectangles and point lists held by the superclass. While no result bitmap is
 * set, each onDraw moves the scan line and schedules the next redraw itself, so the animation runs
 * only until a result bitmap appears.
 */
package com.quasavex.wing.widget.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {

    /**
     * Distance of the scan line below the frame top, in pixels; it is kept across draws so the
     * line moves forward each frame.
     */
    public int scrollOffset = 0;
    private int gradientHeight;
    private int cornerThickness;
    private int cornerLength;

    public LinearGradient shader;
    public float[] gradientPositions = {0, 0.5f, 1};
    /**
     * Gradient stops at positions 0, 0.5 and 1 share one RGB value, with alpha 0 at both ends and
     * 0xFF in the middle, so the scan line fades out toward its ends.
     */
    public int[] gradientColors = {0x0000B7EE, 0xFF00B7EE, 0x0000B7EE};

    public CustomViewfinderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are given in dp and scaled by density; at density 3 this yields 15, 12 and 84
        // pixels.
        gradientHeight = (int) (5 * dm.density);
        cornerThickness = (int) (4 * dm.density);
        cornerLength = (int) (28 * dm.density);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        refreshSizes();
        // refreshSizes fills the framing rectangles; until both exist there is nothing to position
        // against, so drawing is skipped.
        if (framingRect == null || previewFramingRect == null) {
            // Not ready yet
            return;
        }

        Rect frame = framingRect;
        Rect previewFrame = previewFramingRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(0xFF00B7EE);
        // Each corner is an L made of two rectangles, one cornerLength wide and cornerThickness
        // tall and the other turned the other way, both flush with the frame edges.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
                frame.top + cornerThickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness,
                frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top,
                frame.right, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.right - cornerThickness,
                frame.top, frame.right,
                frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom
                - cornerThickness, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength,
                frame.left + cornerThickness, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength,
                frame.bottom - cornerThickness,
                frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness,
                frame.bottom - cornerLength, frame.right,
                frame.bottom, paint);

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The mask is four bands: full-width strips above and below the frame and side strips
        // level with it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            int scrollSpeed = 5;
            // The line wraps to the top once its offset passes maxOffset; for a 600 px frame and a
            // 15 px gradientHeight, maxOffset is 593, so offsets run 0, 5, ... 590 and then reset
            // to 0.
            int maxOffset = frame.height() - gradientHeight / 2;

            scrollOffset += scrollSpeed;
            if (scrollOffset > maxOffset) {
                scrollOffset = 0;
            }

            // 用渐变shader绘制扫描线
            shader = new LinearGradient(frame.left + 1, frame.top + scrollOffset,
                    frame.right - 1, frame.top + scrollOffset + gradientHeight, gradientColors,
                    gradientPositions, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(frame.left + 1, frame.top + scrollOffset,
                    frame.right - 1, frame.top + scrollOffset + gradientHeight, paint);
            // Clearing the shader keeps the result-point circles below drawn in the plain color.
            paint.setShader(null);

            // Scale from preview coordinates to the framing rect
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = this.possibleResultPoints;
            List<ResultPoint> currentLast = this.lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // Points found since the last draw are shown as larger circles, then moved to
            // lastPossibleResultPoints and replaced by a fresh list; on the next draw they
            // reappear smaller, and when no new points arrive the old ones are dropped.
            if (currentPossible.isEmpty()) {
                this.lastPossibleResultPoints = null;
            } else {
                this.possibleResultPoints = new ArrayList<ResultPoint>(5);
                this.lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(
                            frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                float radius = 3.0f;
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(
                            frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY), radius, paint);
                }
            }

            // Request another update, repainting only the framing rect
            postInvalidateDelayed(16L, frame.left, // Rect
                    frame.top, frame.right, frame.bottom);
        }
    }
}
