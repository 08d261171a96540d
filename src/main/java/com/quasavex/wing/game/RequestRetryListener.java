package com.quasavex.wing.game;

import android.view.View;

/**
 * A tap on the "request failed" area asks for the game again.
 */
final class RequestRetryListener implements View.OnClickListener {
	private final GamesDetailActivity activity;

	RequestRetryListener(GamesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestFailLayout.setVisibility(View.INVISIBLE);
		activity.loadGameDetail();
	}
}
