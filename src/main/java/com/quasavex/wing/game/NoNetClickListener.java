package com.quasavex.wing.game;

import android.view.View;

import com.quasavex.wing.util.NetworkUtil;

/**
 * A tap on the "no network" area loads the page once the network is back.
 */
final class NoNetClickListener implements View.OnClickListener {
	private final GamesSubFragment fragment;

	NoNetClickListener(GamesSubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtil.isNetworkAvailable(fragment.mainActivity)) {
			fragment.waitingForNet = false;
			fragment.noNetLayout.setVisibility(View.GONE);
			fragment.showLoading();
			fragment.loadGames(fragment.page);
		}
	}
}
