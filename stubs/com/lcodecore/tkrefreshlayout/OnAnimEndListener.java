// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which is not available here.
// A small replacement with only the members this app uses.
package com.lcodecore.tkrefreshlayout;

/**
 * Told by a header when its finishing animation is over, so the layout can close the header.
 */
public interface OnAnimEndListener {
    void onAnimEnd();
}
