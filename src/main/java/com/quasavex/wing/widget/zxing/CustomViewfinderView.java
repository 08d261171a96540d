package com.quasavex.wing.widget.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.google.zxing.m;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {

    public int scrollOffset = 0;
    private int gradientHeight;
    private int cornerThickness;
    private int cornerLength;

    public LinearGradient shader;
    public float[] gradientPositions = {0, 0.5f, 1};
    public int[] gradientColors = {0x0000B7EE, 0xFF00B7EE, 0x0000B7EE};

    public CustomViewfinderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        gradientHeight = (int) (5 * dm.density);
        cornerThickness = (int) (4 * dm.density);
        cornerLength = (int) (28 * dm.density);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        a();
        if (m == null || n == null) {
            // Not ready yet
            return;
        }

        Rect frame = m;
        Rect previewFrame = n;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        c.setColor(0xFF00B7EE);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
                frame.top + cornerThickness, c);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness,
                frame.top + cornerLength, c);
        canvas.drawRect(frame.right - cornerLength, frame.top,
                frame.right, frame.top + cornerThickness, c);
        canvas.drawRect(frame.right - cornerThickness,
                frame.top, frame.right,
                frame.top + cornerLength, c);
        canvas.drawRect(frame.left, frame.bottom
                - cornerThickness, frame.left + cornerLength, frame.bottom, c);
        canvas.drawRect(frame.left, frame.bottom - cornerLength,
                frame.left + cornerThickness, frame.bottom, c);
        canvas.drawRect(frame.right - cornerLength,
                frame.bottom - cornerThickness,
                frame.right, frame.bottom, c);
        canvas.drawRect(frame.right - cornerThickness,
                frame.bottom - cornerLength, frame.right,
                frame.bottom, c);

        // Draw the exterior (i.e. outside the framing rect) darkened
        c.setColor(d != null ? f_3 : e);
        canvas.drawRect(0, 0, width, frame.top, c);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, c);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, c);
        canvas.drawRect(0, frame.bottom + 1, width, height, c);

        if (d != null) {
            // Draw the result bitmap over the scanning rectangle
            c.setAlpha(160);
            canvas.drawBitmap(d, null, frame, c);
        } else {

            int scrollSpeed = 5;
            int maxOffset = frame.height() - gradientHeight / 2;

            scrollOffset += scrollSpeed;
            if (scrollOffset > maxOffset) {
                scrollOffset = 0;
            }

            // 用渐变shader绘制扫描线
            shader = new LinearGradient(frame.left + 1, frame.top + scrollOffset,
                    frame.right - 1, frame.top + scrollOffset + gradientHeight, gradientColors,
                    gradientPositions, Shader.TileMode.CLAMP);
            c.setShader(shader);
            canvas.drawRect(frame.left + 1, frame.top + scrollOffset,
                    frame.right - 1, frame.top + scrollOffset + gradientHeight, c);
            c.setShader(null);

            // Scale from preview coordinates to the framing rect
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<m> currentPossible = this.j;
            List<m> currentLast = this.k;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            if (currentPossible.isEmpty()) {
                this.k = null;
            } else {
                this.j = new ArrayList<m>(5);
                this.k = currentPossible;
                c.setAlpha(160);
                c.setColor(h);
                for (m point : currentPossible) {
                    canvas.drawCircle(
                            frameLeft + (int) (point.a() * scaleX),
                            frameTop + (int) (point.b() * scaleY), 6.0f, c);
                }
            }
            if (currentLast != null) {
                c.setAlpha(80);
                c.setColor(h);
                float radius = 3.0f;
                for (m point : currentLast) {
                    canvas.drawCircle(
                            frameLeft + (int) (point.a() * scaleX),
                            frameTop + (int) (point.b() * scaleY), radius, c);
                }
            }

            // Request another update, repainting only the framing rect
            postInvalidateDelayed(16L, frame.left, // Rect
                    frame.top, frame.right, frame.bottom);
        }
    }
}
