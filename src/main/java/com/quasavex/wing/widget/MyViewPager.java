/*
 * A ViewPager whose swiping and key paging can be turned off with setScrollable; when off, the
 * touch and key handlers return false instead of passing to ViewPager.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * if adjust viewpager's scrollable or not, default scrollable
 *
 */
public class MyViewPager extends ViewPager {
	private boolean scrollable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		if (!scrollable) {
			return false;
		}
		return super.executeKeyEvent(event);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting leaves touch events to the pages' children, so they stay usable while
		// paging is off.
		if (!scrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollable) {
			return false;
		}
		return super.onTouchEvent(event);
	}

}
