package com.quasavex.wing.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quasavex.wing.R;

/**
 *
 * This class simply extends PullToRefreshBase to implements a Android Library
 * {@link ListView}, with optional loading views shown inside the list itself.
 * 
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * In-list loading views. They exist only when extras are enabled and stay null otherwise.
	 */
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	FrameLayout footerContainer;

	/**
	 * Read from ptrListViewExtrasEnabled; it defaults to true when the attribute is absent.
	 */
	private boolean extrasEnabled;

	public PullToRefreshListView(final Context context) {
		super(context);
	}

	public PullToRefreshListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(final Context context, final Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(final Context context, final Mode mode, final int visibilities) {
		super(context, mode, visibilities);
	}

	@Override
	public final int getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
		ListView lv;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			lv = new GingerbreadListView(this, context, attrs);
		} else {
			lv = new LegacyListView(this, context, attrs);
		}

		lv.setId(android.R.id.list);
		return lv;
	}

	/** Scroll events of the list go to this listener. */
	public final void setOnScrollListener(final AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	@Override
	protected final LoadingLayoutProxy createLoadingLayouts(final boolean headerEnabled, final boolean footerEnabled) {
		final LoadingLayoutProxy proxy = super.createLoadingLayouts(headerEnabled, footerEnabled);

		// The in-list views join the proxy only for the ends the current mode shows, so they are
		// handled together with the wrapper's layouts.
		if (extrasEnabled) {
			final Mode mode = getMode();

			if (headerEnabled && mode.showHeaderLoadingLayout()) {
				proxy.addLayout(headerLayout);
			}
			if (footerEnabled && mode.showFooterLoadingLayout()) {
				proxy.addLayout(footerLayout);
			}
		}

		return proxy;
	}

	@Override
	protected final void handleStyledAttributes(final TypedArray a) {
		super.handleStyledAttributes(a);

		// Get whether we're allowed to use the 'Extras' stuff
		extrasEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);

		if (extrasEnabled) {
			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

			// Create Loading Views ready for use later
			final FrameLayout frame = new FrameLayout(getContext());
			// Both in-list loading views start GONE so they take no space until a refresh shows
			// them. The header frame is added with no data and as not selectable.
			headerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
			headerLayout.setVisibility(View.GONE);
			frame.addView(headerLayout, lp);
			refreshableView.addHeaderView(frame, null, false);

			footerContainer = new FrameLayout(getContext());
			footerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
			footerLayout.setVisibility(View.GONE);
			footerContainer.addView(footerLayout, lp);
			refreshableView.addFooterView(footerContainer, null, false);

			// If the value for Scrolling While Refreshing hasn't been
			// explicitly set via XML, enable Scrolling While Refreshing.
			if (!a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}

	@Override
	protected final void onRefreshing(final boolean doScroll) {
		/**
		 * If we're not showing the Refreshing view, or the list is empty, then
		 * the header/footer views won't show so we use the normal method.
		 */
		final ListAdapter adapter = refreshableView.getAdapter();
		// With extras off, the refreshing view hidden, no adapter or an empty adapter, the in-list
		// loading views would not be seen, so the wrapper's own handling is used.
		if (!extrasEnabled || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}

		// Passing false keeps the base class from scrolling; any scroll happens below, only when
		// doScroll is set.
		super.onRefreshing(false);

		final LoadingLayout origLoadingView, listViewLoadingView, oppositeListViewLoadingView;
		final int selection, scrollToY;

		switch (getCurrentMode()) {
		case MANUAL_REFRESH_ONLY:
		// Manual refresh is shown at the footer, just like a pull from the end.
		case PULL_FROM_END:
			origLoadingView = getFooterLayout();
			listViewLoadingView = footerLayout;
			oppositeListViewLoadingView = headerLayout;
			selection = refreshableView.getCount() - 1;
			// The wrapper is offset by the loading view's size so the in-list footer sits where
			// the wrapper's own footer was. With getScrollY() at 300 and a footer size of 120,
			// scrollToY is 180.
			scrollToY = getScrollY() - getFooterSize();
			break;
		case PULL_FROM_START:
		default:
			origLoadingView = getHeaderLayout();
			listViewLoadingView = headerLayout;
			oppositeListViewLoadingView = footerLayout;
			selection = 0;
			scrollToY = getScrollY() + getHeaderSize();
			break;
		}

		// Hide our original Loading View
		origLoadingView.reset();
		origLoadingView.hideAllViews();

		// Make sure the opposite end is hidden too
		oppositeListViewLoadingView.setVisibility(View.GONE);

		// Show the ListView Loading View and set it to refresh.
		listViewLoadingView.setVisibility(View.VISIBLE);
		listViewLoadingView.refreshing(false);

		if (doScroll) {
			// We need to disable the automatic visibility changes for now
			layoutVisibilityChangesEnabled = false;

			// We scroll slightly so that the ListView's header/footer is at the
			// same Y position as our normal header/footer
			setHeaderScroll(scrollToY);

			// Make sure the ListView is scrolled to show the loading
			// header/footer
			refreshableView.setSelection(selection);

			// Smooth scroll as normal
			smoothScrollToRefreshing();
		}
	}

	@Override
	protected final void onReset() {
		/**
		 * If the extras are not enabled, just call up to super and return.
		 */
		if (!extrasEnabled) {
			super.onReset();
			return;
		}

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final int scrollToHeight, selection;
		final boolean scrollLvToEdge;

		switch (getCurrentMode()) {
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_END:
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLayout;
			scrollToHeight = getFooterSize();
			selection = refreshableView.getCount() - 1;
			// True only while the last visible row is within one of the last item. With 20 rows,
			// selection is 19 and a last visible position of 18 still counts.
			scrollLvToEdge = Math.abs(refreshableView.getLastVisiblePosition() - selection) <= 1;
			break;
		case PULL_FROM_START:
		default:
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLayout;
			// Negative because the header sits above the start. With a header size of 150 the
			// wrapper is scrolled to -150.
			scrollToHeight = -getHeaderSize();
			selection = 0;
			scrollLvToEdge = Math.abs(refreshableView.getFirstVisiblePosition() - selection) <= 1;
			break;
		}

		// If the ListView header loading layout is showing, then we need to
		// flip so that the original one is showing instead
		if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {

			// Set our Original View to Visible
			originalLoadingLayout.showInvisibleViews();

			// Hide the ListView Header/Footer
			listViewLoadingLayout.setVisibility(View.GONE);

			/**
			 * Scroll so the View is at the same Y as the ListView
			 * header/footer, but only scroll if: we've pulled to refresh, it's
			 * positioned correctly
			 */
			if (scrollLvToEdge && getState() != State.MANUAL_REFRESHING) {
				refreshableView.setSelection(selection);
				setHeaderScroll(scrollToHeight);
			}
		}

		// Finally, call up to super
		super.onReset();
	}
}
