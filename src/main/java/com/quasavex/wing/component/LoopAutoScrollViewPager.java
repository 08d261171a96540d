package com.quasavex.wing.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager that moves to the next page every interval while auto-scroll runs. With slide border mode
 * {@link #SLIDE_BORDER_MODE_CYCLE} the last page is followed by the first one; otherwise scrolling
 * stops at the last page.
 */
public class LoopAutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500L;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean autoScrolling;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling || getAdapter() == null || getAdapter().getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= getAdapter().getCount()) {
                if (slideBorderMode != SLIDE_BORDER_MODE_CYCLE) {
                    return;
                }
                setCurrentItem(0, false);
            } else {
                setCurrentItem(next, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public LoopAutoScrollViewPager(Context context) {
        super(context);
    }

    public LoopAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }
}
