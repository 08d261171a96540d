// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which is not available here.
// A small replacement with only the members this app uses.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * Pull-down header. fraction is the pulled distance divided by headHeight, so 1 means "far enough
 * to refresh"; heights are in pixels.
 */
public interface IHeaderView {
    View getView();

    /** Called while the finger drags the header down. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** Called while the header springs back after the finger is lifted. */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** Called when refreshing starts. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** Called by finishRefreshing; the header calls listener.onAnimEnd() when it may be closed. */
    void onFinish(OnAnimEndListener listener);

    /** Called once the header is fully closed. */
    void reset();
}
