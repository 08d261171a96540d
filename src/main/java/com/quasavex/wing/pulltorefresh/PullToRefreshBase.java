package com.quasavex.wing.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quasavex.wing.R;

/**
 * Vertical wrapper hosting a header loading layout, the refreshable view and a footer loading
 * layout. The loading layouts sit outside the visible area (negative padding); pulling at an edge
 * of the refreshable view scrolls the wrapper so one of them shows, and releasing after it is
 * fully shown starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH,
		/** No pull gesture; a refresh shows at the footer. */
		MANUAL_REFRESH_ONLY;

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	/** Scroll directions a wrapper reports from getPullToRefreshScrollDirection(). */
	public static final class Orientation {
		public static final int VERTICAL = 1;

		private Orientation() {
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The pulled distance is divided by this, so the layout moves at half the finger's speed. */
	private static final float FRICTION = 2.0f;
	private static final int LOADING_LAYOUT_HEIGHT_DP = 64;
	private static final int SCROLL_DURATION_MS = 250;
	/** How long a failed refresh keeps its fail label in view. */
	private static final int FAIL_LABEL_MS = 1000;

	protected T refreshableView;
	/** While false, setHeaderScroll leaves the loading layouts' visibility alone. */
	protected boolean layoutVisibilityChangesEnabled = true;

	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private int loadingLayoutSize;
	private Mode mode;
	private Mode currentMode;
	private State state = State.RESET;
	private OnRefreshListener<T> onRefreshListener;
	private boolean scrollingWhileRefreshingEnabled;
	private boolean beingDragged;
	private float initialY;
	private int touchSlop;
	private ValueAnimator scrollAnimator;

	private final Runnable resetAfterFail = new Runnable() {
		@Override
		public void run() {
			setState(State.RESET);
		}
	};

	public PullToRefreshBase(final Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(final Context context, final Mode mode) {
		super(context);
		init(context, null, mode);
	}

	/**
	 * @param visibilities the visibility (View.VISIBLE, INVISIBLE or GONE) given to both loading
	 *        layouts
	 */
	public PullToRefreshBase(final Context context, final Mode mode, final int visibilities) {
		this(context, mode);
		headerLayout.setVisibility(visibilities);
		footerLayout.setVisibility(visibilities);
	}

	@SuppressWarnings("unchecked")
	private void init(final Context context, final AttributeSet attrs, final Mode mode) {
		setOrientation(LinearLayout.VERTICAL);
		this.mode = mode;
		this.currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingLayoutSize = Math.round(LOADING_LAYOUT_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		refreshableView = (T) createRefreshableView(context, attrs);
		headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
		footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutSize));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutSize));
		// The negative padding keeps both loading layouts just outside the visible area.
		setPadding(0, -loadingLayoutSize, 0, -loadingLayoutSize);
		handleStyledAttributes(a);
		a.recycle();
	}

	/** A child given after the base's own three (e.g. in a layout) goes into the refreshable view. */
	@Override
	public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
		if (footerLayout != null && footerLayout.getParent() == this) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	/** The direction the wrapper is pulled in, one of the Orientation constants. */
	public abstract int getPullToRefreshScrollDirection();

	/** Builds the view that is pulled; the wrapper hosts it below the header. */
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	protected void handleStyledAttributes(final TypedArray a) {
		scrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
	}

	protected LoadingLayout createLoadingLayout(final Context context, final Mode mode, final TypedArray a) {
		final LoadingLayout layout = new LoadingLayout(context, mode);
		layout.setVisibility(View.INVISIBLE);
		return layout;
	}

	/** Collects the loading layouts of the enabled ends so they can be set up together. */
	protected LoadingLayoutProxy createLoadingLayouts(final boolean headerEnabled, final boolean footerEnabled) {
		final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (headerEnabled) {
			proxy.addLayout(headerLayout);
		}
		if (footerEnabled) {
			proxy.addLayout(footerLayout);
		}
		return proxy;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return createLoadingLayouts(true, true);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(final Mode mode) {
		this.mode = mode;
		this.currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	/** The end the current or last pull came from. */
	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(final OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setScrollingWhileRefreshingEnabled(final boolean enabled) {
		scrollingWhileRefreshingEnabled = enabled;
	}

	/** Whether the loading layout stays in view while refreshing. */
	public final boolean getShowViewWhileRefreshing() {
		return true;
	}

	/** Ends a refresh: stores the update time and scrolls the loading layout away. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			loadingLayoutFor(currentMode).saveUpdateTime();
			setState(State.RESET);
		}
	}

	/** Ends a refresh showing the fail label for a moment. */
	public final void onRefreshFailed() {
		if (isRefreshing()) {
			getLoadingLayoutProxy().showFailLabel();
			removeCallbacks(resetAfterFail);
			postDelayed(resetAfterFail, FAIL_LABEL_MS);
		}
	}

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	protected final int getHeaderSize() {
		return loadingLayoutSize;
	}

	protected final int getFooterSize() {
		return loadingLayoutSize;
	}

	protected boolean isReadyForPullStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullEnd() {
		return !refreshableView.canScrollVertically(1);
	}

	/** Scrolls the wrapper; negative values show the header, positive ones the footer. */
	protected final void setHeaderScroll(final int value) {
		final int clamped = Math.max(-loadingLayoutSize * 2, Math.min(loadingLayoutSize * 2, value));
		if (layoutVisibilityChangesEnabled) {
			headerLayout.setVisibility(clamped < 0 ? View.VISIBLE : View.INVISIBLE);
			footerLayout.setVisibility(clamped > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		scrollTo(0, clamped);
	}

	/** Scrolls to where the refreshing loading layout is fully in view. */
	protected final void smoothScrollToRefreshing() {
		final LoadingLayout layout = loadingLayoutFor(currentMode);
		if (!layout.areViewsShown()) {
			// The refreshable view shows its own loading view; the wrapper goes back to rest.
			smoothScrollTo(0);
		} else {
			smoothScrollTo(currentMode == Mode.PULL_FROM_START ? -getHeaderSize() : getFooterSize());
		}
	}

	private void smoothScrollTo(final int target) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), target);
		scrollAnimator.setDuration(SCROLL_DURATION_MS);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	private LoadingLayout loadingLayoutFor(final Mode end) {
		return end == Mode.PULL_FROM_START ? headerLayout : footerLayout;
	}

	/** Shows the refreshing loading layout and, with doScroll, scrolls it into view. */
	protected void onRefreshing(final boolean doScroll) {
		loadingLayoutFor(currentMode).refreshing(true);
		if (doScroll) {
			smoothScrollToRefreshing();
		}
	}

	/** Puts the loading layouts back and scrolls the wrapper to rest. */
	protected void onReset() {
		beingDragged = false;
		layoutVisibilityChangesEnabled = true;
		headerLayout.reset();
		footerLayout.reset();
		smoothScrollTo(0);
	}

	private void setState(final State newState) {
		state = newState;
		switch (newState) {
		case RESET:
			removeCallbacks(resetAfterFail);
			onReset();
			break;
		case PULL_TO_REFRESH:
			loadingLayoutFor(currentMode).pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			loadingLayoutFor(currentMode).releaseToRefresh();
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			onRefreshing(true);
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
			break;
		}
	}

	private boolean pullAllowed() {
		return mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY
				&& getPullToRefreshScrollDirection() == Orientation.VERTICAL;
	}

	/** Starts a drag once the finger has moved past the touch slop away from a ready edge. */
	private void startDragIfPulled(final MotionEvent event) {
		if (beingDragged || isRefreshing()) {
			return;
		}
		final float dy = event.getY() - initialY;
		if (dy > touchSlop && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
			beingDragged = true;
			currentMode = Mode.PULL_FROM_START;
		} else if (dy < -touchSlop && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
			beingDragged = true;
			currentMode = Mode.PULL_FROM_END;
		}
		if (beingDragged) {
			initialY = event.getY();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		if (!pullAllowed()) {
			return false;
		}
		if (isRefreshing() && !scrollingWhileRefreshingEnabled) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			break;
		default:
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!pullAllowed()) {
			return false;
		}
		if (isRefreshing() && !scrollingWhileRefreshingEnabled) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			// Taken only at an edge, so a pull can follow even where no child takes the touch.
			return isReadyForPullStart() || isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			if (beingDragged) {
				final int pulled = Math.round((initialY - event.getY()) / FRICTION);
				final int value = currentMode == Mode.PULL_FROM_START ? Math.min(pulled, 0) : Math.max(pulled, 0);
				setHeaderScroll(value);
				final State next = Math.abs(value) >= loadingLayoutSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				if (next != state) {
					setState(next);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			return false;
		default:
			return beingDragged;
		}
	}
}
