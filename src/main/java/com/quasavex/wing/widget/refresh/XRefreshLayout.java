package com.quasavex.wing.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lcodecore.tkrefreshlayout.h;

public class XRefreshLayout extends h {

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

        // If either inherited flag is set, every touch is taken here and never reaches the child
        // views.
        if (this.g || this.f_3) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
