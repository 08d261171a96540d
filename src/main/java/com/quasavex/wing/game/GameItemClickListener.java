package com.quasavex.wing.game;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quasavex.wing.model.GameDetail;

/**
 * A tap on a game row opens its detail screen.
 */
final class GameItemClickListener implements AdapterView.OnItemClickListener {
	private final GamesSubFragment fragment;

	GameItemClickListener(GamesSubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The carousel header takes position 0, so it is no GameDetail.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof GameDetail) {
			Intent intent = new Intent(fragment.mainActivity, GamesDetailActivity.class);
			intent.putExtra("gameId", String.valueOf(((GameDetail) item).gameId));
			fragment.startActivity(intent);
		}
	}
}
