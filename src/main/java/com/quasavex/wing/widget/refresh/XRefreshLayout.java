/*
 * Refresh layout that takes every touch while a refresh or load-more is running, so the content
 * underneath cannot be scrolled or tapped until it ends.
 */
package com.quasavex.wing.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class XRefreshLayout extends TwinklingRefreshLayout {

    public XRefreshLayout(Context context) {
        super(context);
    }

    public XRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true sends the rest of the gesture to this layout's own onTouchEvent and not
        // to its children; otherwise the parent class decides.
        if (this.isRefreshing || this.isLoadingMore) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
