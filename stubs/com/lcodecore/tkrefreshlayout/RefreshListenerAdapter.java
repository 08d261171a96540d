// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which is not available here.
// A small replacement with only the members this app uses.
package com.lcodecore.tkrefreshlayout;

/**
 * Refresh callbacks; override the ones needed.
 */
public abstract class RefreshListenerAdapter {

    /** The header was pulled far enough and released; call finishRefreshing() when done. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** The footer was pulled far enough (or the list hit its end with auto load-more on); call
     * finishLoadmore() when done. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
