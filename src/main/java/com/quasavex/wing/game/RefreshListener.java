package com.quasavex.wing.game;

import com.quasavex.wing.pulltorefresh.PullToRefreshBase;

/**
 * Pulling down reloads the first page; pulling up loads the next one.
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener {
	private final GamesSubFragment fragment;

	RefreshListener(GamesSubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			fragment.page++;
		} else {
			fragment.page = 1;
		}
		fragment.loadGames(fragment.page);
	}
}
