package com.quasavex.wing.game;

import android.app.Activity;

import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.model.GameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Games kept in the local game database, for the "recent" page.
 */
final class GameListLoader {

	private GameListLoader() {
	}

	/** Every stored game as a GameDetail, in database order. */
	static List loadRecentGames(Activity activity) {
		List games = new ArrayList();
		List models = GameDBManager.getInstance(activity).getAllGames();
		if (models != null) {
			for (Object model : models) {
				games.add(GameUtils.toGameDetail((GameModel) model));
			}
		}
		return games;
	}
}
