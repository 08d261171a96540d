/*
 * Sizes an image view so its width follows the drawable's aspect ratio at the height the parent
 * offers, and records the measured size in fields callers can read or overwrite.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 背景图处理
 */

public class EXImageView extends ImageView {
    private int viewWidth = 0;
    private int viewHeight = 0;

    public EXImageView(Context context) {
        super(context);
    }

    public EXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EXImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // The given height is scaled by the drawable's width-to-height ratio and rounded up:
            // height 200 with a 300 x 150 drawable gives 400. The width spec is ignored.
            int width = (int) Math.ceil((float) height * (float) d.getIntrinsicWidth()
                    / (float) d.getIntrinsicHeight());
            setMeasuredDimension(width, height);
            viewWidth = width;
            viewHeight = height;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Without a drawable, the recorded size is the raw spec sizes, not what the base class
            // measured.
            int lWidthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int lHeightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            viewWidth = lWidthSpecSize;
            viewHeight = lHeightSpecSize;

        }
    }


}
