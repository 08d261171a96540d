package com.quasavex.wing.tabpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager, with the current page's dot filled.
 * The indicator listens to the pager and forwards the page events to the listener given to
 * {@link #setOnPageChangeListener}. A tap on the left or right half steps one page back or on.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /** When true the filled dot jumps between pages; otherwise it slides while the pager scrolls. */
    public boolean snap = false;
    /** When true a tap past the last page goes to the first one and back. */
    public boolean loopEnabled = true;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x88FFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = pager;
        // Takes the pager's own listener slot; a listener set there before is served through
        // setOnPageChangeListener of this indicator.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - step * (count - 1)) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, pagePaint);
        }
        float fillX = left + currentPage * step;
        if (!snap) {
            fillX += pageOffset * step;
        }
        canvas.drawCircle(fillX, cy, radius, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int count = getCount();
        if (count == 0 || !isEnabled()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int page = ev.getX() < getWidth() / 2f ? currentPage - 1 : currentPage + 1;
            if (loopEnabled) {
                page = (page + count) % count;
            }
            if (page >= 0 && page < count) {
                viewPager.setCurrentItem(page);
            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = viewPager.getCurrentItem();
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
