package com.quasavex.wing.game;

import android.content.Intent;
import android.view.View;

/**
 * A tap on a carousel poster opens the game's detail screen.
 */
final class PosterClickListener implements View.OnClickListener {
	private final GamesSubFragment fragment;

	PosterClickListener(GamesSubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		GameTag tag = (GameTag) v.getTag();
		Intent intent = new Intent(fragment.mainActivity, GamesDetailActivity.class);
		intent.putExtra("gameId", String.valueOf(tag.gameId));
		fragment.startActivity(intent);
	}
}
