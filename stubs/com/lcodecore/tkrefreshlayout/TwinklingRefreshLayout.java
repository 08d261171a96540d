// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which is not available here.
// A small replacement with only the members this app uses.
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

/**
 * Pull-to-refresh / pull-to-load-more container for one scrollable child (declared in XML). The
 * child is moved with translationY; the header sits in the gap above it and the bottom view in the
 * gap below it. Pulling stops at twice the header (or bottom) height; releasing past one height
 * starts a refresh (or load-more), otherwise the child springs back.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 250;
    private static final int DEFAULT_HEIGHT_DP = 60;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    /** True from the start of a refresh until its header is closed again. */
    protected boolean isRefreshing;
    /** True from the start of a load-more until its bottom view is closed again. */
    protected boolean isLoadingMore;

    private FrameLayout headContainer;
    private FrameLayout bottomContainer;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private View contentView;
    /** The child that autoLoadListener is attached to. */
    private View scrollWatched;
    private RefreshListenerAdapter refreshListener;

    private float headHeight;
    private float bottomHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean overScrollTopShow = true;
    private boolean overScrollBottomShow = true;
    private boolean autoLoadMore = false;

    private int touchSlop;
    private float downY;
    private float dragStartY;
    private int dragState = DRAG_NONE;
    /** Current translation of the child: above 0 pulled down, below 0 pulled up. */
    private float offset;
    private ValueAnimator animator;

    private final RecyclerView.OnScrollListener autoLoadListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && autoLoadMore && enableLoadmore && dragState == DRAG_NONE && !isBusy()
                    && !recyclerView.canScrollVertically(1)) {
                startLoadingMore();
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = DensityUtil.dp2px(context, DEFAULT_HEIGHT_DP);
        bottomHeight = DensityUtil.dp2px(context, DEFAULT_HEIGHT_DP);
        // Added before the XML child, so they are drawn beneath it.
        headContainer = new FrameLayout(context);
        addView(headContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight, Gravity.TOP));
        bottomContainer = new FrameLayout(context);
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight, Gravity.BOTTOM));
        updateContainers();
    }

    public void setHeaderView(IHeaderView header) {
        headContainer.removeAllViews();
        headerView = header;
        if (header != null) {
            headContainer.addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        updateContainers();
    }

    public void setBottomView(IBottomView bottom) {
        bottomContainer.removeAllViews();
        bottomView = bottom;
        if (bottom != null) {
            bottomContainer.addView(bottom.getView(), new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        updateContainers();
    }

    /** @param headHeightDp height in dp that must be pulled to start a refresh */
    public void setHeaderHeight(float headHeightDp) {
        headHeight = DensityUtil.dp2px(getContext(), headHeightDp);
        headContainer.getLayoutParams().height = (int) headHeight;
        headContainer.requestLayout();
        updateContainers();
    }

    /** @param bottomHeightDp height in dp that must be pulled to start loading more */
    public void setBottomHeight(float bottomHeightDp) {
        bottomHeight = DensityUtil.dp2px(getContext(), bottomHeightDp);
        bottomContainer.getLayoutParams().height = (int) bottomHeight;
        bottomContainer.requestLayout();
        updateContainers();
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        updateContainers();
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        updateContainers();
    }

    /** With over-scroll on, an edge may still be pulled (and springs back) when its action is off. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    public void setOverScrollTopShow(boolean show) {
        overScrollTopShow = show;
    }

    public void setOverScrollBottomShow(boolean show) {
        overScrollBottomShow = show;
    }

    /** Starts loading more as soon as a RecyclerView child is scrolled to its end. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        refreshListener = listener;
    }

    /** Closes the header after a refresh; does nothing when no refresh is running. */
    public void finishRefreshing() {
        if (!isRefreshing) {
            return;
        }
        OnAnimEndListener close = new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                animateTo(0, DRAG_DOWN, false, new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = false;
                        if (headerView != null) {
                            headerView.reset();
                        }
                    }
                });
            }
        };
        if (headerView != null) {
            headerView.onFinish(close);
        } else {
            close.onAnimEnd();
        }
    }

    /** Closes the bottom view after loading more; does nothing when no load is running. */
    public void finishLoadmore() {
        if (!isLoadingMore) {
            return;
        }
        if (bottomView != null) {
            bottomView.onFinish();
        }
        animateTo(0, DRAG_UP, false, new Runnable() {
            @Override
            public void run() {
                isLoadingMore = false;
                if (bottomView != null) {
                    bottomView.reset();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragState = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState == DRAG_NONE && !isBusy()) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && canPullDown()) {
                        startDrag(DRAG_DOWN, ev);
                    } else if (dy < -touchSlop && canPullUp()) {
                        startDrag(DRAG_UP, ev);
                    }
                }
                if (dragState != DRAG_NONE) {
                    dragTo(ev.getY() - dragStartY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragState != DRAG_NONE) {
                    int state = dragState;
                    dragState = DRAG_NONE;
                    release(state);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContentView();
        if (content != scrollWatched) {
            if (scrollWatched instanceof RecyclerView) {
                ((RecyclerView) scrollWatched).removeOnScrollListener(autoLoadListener);
            }
            if (content instanceof RecyclerView) {
                ((RecyclerView) content).addOnScrollListener(autoLoadListener);
            }
            scrollWatched = content;
        }
    }

    private View getContentView() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headContainer && child != bottomContainer) {
                    contentView = child;
                    child.setTranslationY(offset);
                    break;
                }
            }
        }
        return contentView;
    }

    private boolean isBusy() {
        return isRefreshing || isLoadingMore || (animator != null && animator.isRunning());
    }

    private boolean canPullDown() {
        View content = getContentView();
        return content != null && !content.canScrollVertically(-1)
                && (enableRefresh || (enableOverScroll && overScrollTopShow));
    }

    private boolean canPullUp() {
        View content = getContentView();
        return content != null && !content.canScrollVertically(1)
                && (enableLoadmore || (enableOverScroll && overScrollBottomShow));
    }

    private void startDrag(int state, MotionEvent ev) {
        dragState = state;
        dragStartY = ev.getY();
        // The child loses the gesture from here on.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void dragTo(float dy) {
        if (dragState == DRAG_DOWN) {
            float max = enableRefresh ? headHeight * 2 : headHeight;
            float value = Math.max(0, Math.min(max, dy * DRAG_RATE));
            applyOffset(value);
            if (enableRefresh && headerView != null) {
                headerView.onPullingDown(value / headHeight, max, headHeight);
            }
        } else {
            float max = enableLoadmore ? bottomHeight * 2 : bottomHeight;
            float value = Math.max(0, Math.min(max, -dy * DRAG_RATE));
            applyOffset(-value);
            if (enableLoadmore && bottomView != null) {
                bottomView.onPullingUp(value / bottomHeight, max, bottomHeight);
            }
        }
    }

    private void release(int state) {
        if (state == DRAG_DOWN && enableRefresh && offset >= headHeight) {
            isRefreshing = true;
            if (headerView != null) {
                headerView.startAnim(headHeight * 2, headHeight);
            }
            animateTo(headHeight, DRAG_DOWN, false, new Runnable() {
                @Override
                public void run() {
                    if (refreshListener != null) {
                        refreshListener.onRefresh(TwinklingRefreshLayout.this);
                    }
                }
            });
        } else if (state == DRAG_UP && enableLoadmore && -offset >= bottomHeight) {
            startLoadingMore();
        } else {
            animateTo(0, state, true, null);
        }
    }

    private void startLoadingMore() {
        isLoadingMore = true;
        if (bottomView != null) {
            bottomView.startAnim(bottomHeight * 2, bottomHeight);
        }
        animateTo(-bottomHeight, DRAG_UP, false, new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onLoadMore(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    private void animateTo(float target, final int direction, final boolean releasing, final Runnable end) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        OffsetAnimation listener = new OffsetAnimation(direction, releasing, end);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.start();
    }

    private void applyOffset(float value) {
        offset = value;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(value);
        }
        headContainer.setTranslationY(value - headHeight);
        bottomContainer.setTranslationY(bottomHeight + value);
    }

    private void updateContainers() {
        headContainer.setVisibility(enableRefresh && headerView != null ? VISIBLE : INVISIBLE);
        bottomContainer.setVisibility(enableLoadmore && bottomView != null ? VISIBLE : INVISIBLE);
        applyOffset(offset);
    }

    /** Moves the child frame by frame and runs its end action unless it was cancelled. */
    private class OffsetAnimation extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        private final int direction;
        private final boolean releasing;
        private final Runnable end;
        private boolean canceled;

        OffsetAnimation(int direction, boolean releasing, Runnable end) {
            this.direction = direction;
            this.releasing = releasing;
            this.end = end;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            applyOffset(value);
            if (!releasing) {
                return;
            }
            if (direction == DRAG_DOWN && enableRefresh && headerView != null) {
                headerView.onPullReleasing(value / headHeight, headHeight * 2, headHeight);
            } else if (direction == DRAG_UP && enableLoadmore && bottomView != null) {
                bottomView.onPullReleasing(-value / bottomHeight, bottomHeight * 2, bottomHeight);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            canceled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!canceled && end != null) {
                end.run();
            }
        }
    }
}
