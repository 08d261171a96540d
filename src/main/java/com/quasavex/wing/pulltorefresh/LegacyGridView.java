package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Refreshable GridView for releases before Gingerbread, built by its pull-to-refresh wrapper.
 */
final class LegacyGridView extends GridView {

	/**
	 * @param wrapper the wrapper hosting this view; it handles the pull itself, so nothing is kept
	 */
	LegacyGridView(final PullToRefreshBase<?> wrapper, final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
