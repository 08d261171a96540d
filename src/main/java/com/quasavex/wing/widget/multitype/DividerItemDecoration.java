/*
 * Draws straight dividers between the rows or columns of a RecyclerView that uses a
 * LinearLayoutManager orientation. The constructor loads the theme's list divider drawable, and
 * the four-argument form also builds a fill Paint. onDraw paints whichever of the two is non-null,
 * drawable first and solid colour on top. getItemOffsets reserves the gap the lines are drawn
 * into, and each draw method places one line after every visible child except the last.
 */
package com.quasavex.wing.widget.multitype;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One-element attribute array, so the drawable is read back at index 0 below.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider; // 图片分割线

    private int orientation;    // 排列方向：纵向己横向

    /**
     * Divider thickness in pixels; the two-argument constructor keeps 2.
     */
    private int dividerSize = 2;

    /**
     * Stays null unless the colour constructor ran, in which case this paint draws over the
     * drawable.
     */
    private Paint paint;

    /**
     * @param context     Context
     * @param orientation 方向
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations pass; any other int throws before any
        // field is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // Resolves the listDivider attribute from the context theme; the TypedArray must be
        // recycled once read, and divider is null when the theme defines none.
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        divider = ta.getDrawable(0);
        ta.recycle();
    }

    /**
     * @param context     Context
     * @param orientation 排列方向
     * @param dividerSize 分割线宽度
     * @param color       分割线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int color) {
        // Runs the validating constructor first, so a bad orientation throws before the size and
        // paint are set.
        this(context, orientation);
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize pixels under every item, with zero on the other sides, in either
        // orientation; in a vertical list with dividerSize 2, each following item moves down 2 px.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // HORIZONTAL draws bars to the right of each child; any other value draws lines below each
        // child.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVerticalDivider(c, parent);
        } else {
            drawHorizontalDivider(c, parent);
        }
    }


    /**
     * 绘制横向 item 分割线
     *
     * @param canvas Canvas
     * @param parent RecyclerView
     */
    private void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        // The line spans the parent's width inside its padding. The loop stops at childCount - 1,
        // so no line follows the last visible child, and zero or one child draws nothing. Example:
        // child bottom 100, bottomMargin 4 and dividerSize 2 give a band from y 104 to 106.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 绘制纵向 item 分割线
     *
     * @param canvas Canvas
     * @param parent RecyclerView
     */
    private void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        // Mirror of the horizontal case: the bar fills the parent's height inside its padding and
        // starts after the child's right edge plus its right margin. For example, right 300,
        // margin 0 and size 2 give x 300 to 302.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
