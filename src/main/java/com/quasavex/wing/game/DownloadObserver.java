package com.quasavex.wing.game;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the system download list and asks the detail screen (message 0) to show the progress.
 */
final class DownloadObserver extends ContentObserver {
	private final Handler handler;

	DownloadObserver(GamesDetailActivity activity, Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(0);
	}
}
