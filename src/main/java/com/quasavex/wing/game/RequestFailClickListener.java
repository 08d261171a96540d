package com.quasavex.wing.game;

import android.view.View;

/**
 * A tap on the "request failed" area loads the current page again.
 */
final class RequestFailClickListener implements View.OnClickListener {
	private final GamesSubFragment fragment;

	RequestFailClickListener(GamesSubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.requestFailLayout.setVisibility(View.GONE);
		fragment.showLoading();
		fragment.loadGames(fragment.page);
	}
}
