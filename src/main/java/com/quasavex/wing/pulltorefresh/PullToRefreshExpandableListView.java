/*
 * Wraps an ExpandableListView in the pull-to-refresh base, supplying the inner list through the
 * createRefreshableView override and reporting vertical pulling.
 */
package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(final Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableListView(final Context context, final Mode mode) {
		super(context, mode);
	}

	public PullToRefreshExpandableListView(final Context context, final Mode mode, final int visibilities) {
		super(context, mode, visibilities);
	}

	@Override
	public final int getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
		ExpandableListView expandableListView;
		// On Gingerbread or later a subclass that is handed this wrapper is built; otherwise a
		// legacy subclass is built. To the rest of the code both are a plain ExpandableListView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			expandableListView = new GingerbreadExpandableListView(this, context, attrs);
		} else {
			expandableListView = new LegacyExpandableListView(this, context, attrs);
		}

		// Setting the platform id android.R.id.list lets lookups by that id find the list,
		// whichever subclass was built.
		expandableListView.setId(android.R.id.list);
		return expandableListView;
	}
}
