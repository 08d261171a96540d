package com.quasavex.wing.game;

import android.os.Handler;
import android.os.Message;

/**
 * Ignores every message it receives.
 */
class GamesFragment$3 extends Handler {
	final GamesFragment fragment;
	
	GamesFragment$3(GamesFragment gamesFragment) {
		fragment = gamesFragment;
	}

	public void handleMessage(Message message) {
	}
}
