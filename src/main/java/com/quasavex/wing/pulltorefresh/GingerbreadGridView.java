package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Refreshable GridView for Gingerbread and later, built by its pull-to-refresh wrapper.
 */
final class GingerbreadGridView extends GridView {

	/**
	 * @param wrapper the wrapper hosting this view; it handles the pull itself, so nothing is kept
	 */
	GingerbreadGridView(final PullToRefreshBase<?> wrapper, final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The wrapper draws its own loading layout at the edges, so the platform glow stays off.
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
