/*
 * Stretches every scroll animation's duration by scaleFactor before handing it to the platform
 * Scroller.
 */
package com.quasavex.wing.custom;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DragonAutoScrollFactorScroller extends Scroller {
  /**
   * At 2, a 250 ms scroll becomes 500 ms, and the product is truncated to int.
   */
  double scaleFactor = 1;

  public DragonAutoScrollFactorScroller(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
  }
}
