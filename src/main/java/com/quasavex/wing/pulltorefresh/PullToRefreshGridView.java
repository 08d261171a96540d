/*
 * Wraps a GridView in the pull-to-refresh base, supplying the grid through the
 * createRefreshableView override and reporting vertical pulling. Which grid subclass is built
 * depends on the platform version.
 */
package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.quasavex.wing.R;

/**
 *
 * This class simply extends PullToRefreshBase to implements a Android Library
 * {@link GridView}.
 * 
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	/**
	 * Each constructor only forwards its arguments to the matching PullToRefreshBase constructor.
	 */
	public PullToRefreshGridView(final Context context) {
		super(context);
	}

	public PullToRefreshGridView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(final Context context, final Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(final Context context, final Mode mode, final int visibilities) {
		super(context, mode, visibilities);
	}

	@Override
	public final int getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
		GridView gridView;
		// An SDK_INT at or above GINGERBREAD picks the subclass that is handed this wrapper; older
		// devices get the legacy one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			gridView = new GingerbreadGridView(this, context, attrs);
		} else {
			gridView = new LegacyGridView(this, context, attrs);
		}

		// The grid always carries R.id.gridview, whichever subclass was built.
		gridView.setId(R.id.gridview);
		return gridView;
	}
}
