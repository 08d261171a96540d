/*
 * Wraps a ScrollView in the pull-to-refresh base and tells the base when a pull may begin. A pull
 * from the start is allowed only at scroll offset zero. A pull from the end is allowed only once
 * the content child has been scrolled to its bottom edge.
 */
package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.quasavex.wing.R;

/**
 *
 * This class simply extends PullToRefreshScrollBase to implements a Android
 * Library {@link ScrollView}.
 * 
 */
public class PullToRefreshScrollView extends PullToRefreshScrollBase {

	public PullToRefreshScrollView(final Context context) {
		super(context);
	}

	public PullToRefreshScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshScrollView(final Context context, final Mode mode) {
		super(context, mode);
	}

	public PullToRefreshScrollView(final Context context, final Mode mode, final int visibilities) {
		super(context, mode, visibilities);
	}

	@Override
	public final int getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
		ScrollView scrollView;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			scrollView = new GingerbreadScrollView(this, context, attrs);
		} else {
			// Older devices get a plain ScrollView rather than a subclass.
			scrollView = new ScrollView(context, attrs);
		}

		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected final boolean isReadyForPullStart() {
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected final boolean isReadyForPullEnd() {
		// Only the first child is measured, since a ScrollView hosts a single child. With no
		// child, a pull from the end is never allowed.
		final View scrollViewChild = refreshableView.getChildAt(0);
		if (null != scrollViewChild) {
			// For a 2000-pixel child in a 600-pixel-tall wrapper, the end counts as reached once
			// scrollY is 1400 or more. The height subtracted is this wrapper's, not the inner
			// ScrollView's.
			return refreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		}
		return false;
	}
}
