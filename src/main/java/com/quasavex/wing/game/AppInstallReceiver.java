package com.quasavex.wing.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Package added, replaced or removed: when it is the shown game, its buttons are set again.
 */
final class AppInstallReceiver extends BroadcastReceiver {
	private final GamesDetailActivity activity;

	AppInstallReceiver(GamesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
		if (activity.gameInfo != null && activity.gameInfo.packageName.equals(packageName)) {
			activity.handler.sendEmptyMessage(3);
		}
	}
}
