package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Refreshable ListView for releases before Gingerbread, built by its pull-to-refresh wrapper.
 */
final class LegacyListView extends ListView {

	/**
	 * @param wrapper the wrapper hosting this view; it handles the pull itself, so nothing is kept
	 */
	LegacyListView(final PullToRefreshBase<?> wrapper, final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
