package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Base of the wrappers whose refreshable view is a ScrollView; each subclass decides from the
 * scroll position when a pull may start.
 */
public abstract class PullToRefreshScrollBase extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollBase(final Context context) {
		super(context);
	}

	public PullToRefreshScrollBase(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshScrollBase(final Context context, final Mode mode) {
		super(context, mode);
	}

	public PullToRefreshScrollBase(final Context context, final Mode mode, final int visibilities) {
		super(context, mode, visibilities);
	}

	@Override
	protected abstract boolean isReadyForPullStart();

	@Override
	protected abstract boolean isReadyForPullEnd();
}
