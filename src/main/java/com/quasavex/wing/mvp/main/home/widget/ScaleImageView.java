/*
 * ImageView whose height follows its width through a width-to-height ratio, read as a string from
 * the first ScaleImageView attribute or set with setRatio; FIT_XY stretches the image to fill that
 * box.
 */
package com.quasavex.wing.mvp.main.home.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;

/**
 * 按固定比例缩放的ImageView
 */

public class ScaleImageView extends ImageView {


  private double ratio = 1.0;

  public ScaleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);

    // A missing attribute gives null and a bad number throws; both fall back to a ratio of 1,
    // which makes a square view.
    String ratioStr = a.getString(0);
    try {
      ratio = Double.parseDouble(ratioStr);
    } catch (NumberFormatException | NullPointerException e) {
      Logger.error("parse float error : " + e.getMessage());
      ratio = 1;
    }

    a.recycle();

    setScaleType(ScaleType.FIT_XY);
  }

  /**
   * This four-argument super constructor exists only from API 21.
   */
  @TargetApi(21)
  public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);

    String ratioStr = a.getString(0);
    try {
      ratio = Double.parseDouble(ratioStr);
    } catch (NumberFormatException | NullPointerException e) {
      Logger.error("parse float error : " + e.getMessage());
      ratio = 1;
    }

    a.recycle();

    setScaleType(ScaleType.FIT_XY);
  }

  public ScaleImageView(Context context) {
    super(context);
    setScaleType(ScaleType.FIT_XY);
  }

  /**
   * Ignores the height spec and skips super.onMeasure; height is round(width / ratio), so a width
   * of 300 with a ratio of 1.5 gives 200.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int width = View.MeasureSpec.getSize(widthMeasureSpec);

    setMeasuredDimension(width, (int) Math.round((width / ratio)));
  }

  public void setRatio(double ratio) {
    // Layout is requested only when the ratio actually changes.
    if (this.ratio != ratio) {
      this.ratio = ratio;
      requestLayout();
    }
  }
}
