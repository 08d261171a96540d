package com.quasavex.wing.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quasavex.wing.model.GameDetail;

/**
 * Carries out the game rows' launch, update and download requests (see GameDetailAdapter.onClick) and refreshes the
 * list after a file was deleted (4) or a game installed (9).
 */
final class UiHandler extends Handler {
	private final GamesSubFragment fragment;

	UiHandler(GamesSubFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		String gameId = msg.getData().getString("gameid");
		switch (msg.what) {
		case 6: // launch
			fragment.launchGame(gameId);
			break;
		case 7: // update
		case 8: // download
			GameDetail game = GameUtils.findGameDetail(fragment.games, gameId);
			game.downloadTaskId = (int) fragment.downloadGame(gameId);
			fragment.saveDownloadRecord(game, msg.what == 8 ? 1 : 2);
			break;
		default:
			break;
		}
		if (fragment.gameListAdapter != null) {
			fragment.gameListAdapter.notifyDataSetChanged();
		}
	}
}
