/*
 * Draws its image clipped to a circle centred in the view, over a white disc 1.5 pixels wider in
 * radius that shows as a thin border.
 */
package com.quasavex.wing.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

  Paint paint;
  Path path;

  /**
   * onDraw画出圆形头像
   *
   * @param canvas
   */
  protected void onDraw(Canvas canvas) {
    float width = this.getMeasuredWidth();
    float height = this.getMeasuredHeight();
    // The clip path is built from the measured size and rebuilt after the view is resized.
    if (path == null) {
      path = new Path();
      // Radius is half the shorter side; for a 100 by 60 view that is 30, centred at (50, 30).
      path.addCircle(width / 2f, height / 2f, Math.min(width / 2f, height / 2), Path.Direction.CCW);
      path.close();
    }
    canvas.drawCircle(width / 2, height / 2, Math.min(width / 2f, height / 2f) + 1.5f,
            paint);
    // Saving before the clip and restoring to the earlier count keeps the clip from affecting
    // whatever draws after this view.
    int sc = canvas.getSaveCount();
    canvas.save();
    canvas.clipPath(path);
    super.onDraw(canvas);
    canvas.restoreToCount(sc);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    path = null;
  }

  protected CircleImageView() {
    super(null);
  }

  public CircleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
  }
}
