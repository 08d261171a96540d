package com.quasavex.wing.game;

import android.view.View;

import com.quasavex.wing.util.NetworkUtil;

/**
 * A tap on the "no network" area asks for the game once the network is back.
 */
final class NoNetRetryListener implements View.OnClickListener {
	private final GamesDetailActivity activity;

	NoNetRetryListener(GamesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			activity.noNetLayout.setVisibility(View.INVISIBLE);
			activity.loadGameDetail();
		}
	}
}
