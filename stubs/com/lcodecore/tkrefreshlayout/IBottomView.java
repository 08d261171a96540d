// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which is not available here.
// A small replacement with only the members this app uses.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * Pull-up (load-more) footer. fraction is the pulled distance divided by bottomHeight (always
 * positive); heights are in pixels.
 */
public interface IBottomView {
    View getView();

    /** Called while the finger drags the footer up. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** Called when loading more starts. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Called while the footer springs back after the finger is lifted. */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** Called by finishLoadmore, before the footer is closed. */
    void onFinish();

    /** Called once the footer is fully closed. */
    void reset();
}
