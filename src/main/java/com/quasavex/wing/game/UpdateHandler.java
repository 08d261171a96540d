package com.quasavex.wing.game;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Updates the game detail screen: 8 reports download progress (arg1 percent, obj the download
 * status), 3 and 5 follow an install or an uninstall, and a changed download list (0) asks the
 * screen to read the progress again.
 */
final class UpdateHandler extends Handler {
	private final GamesDetailActivity activity;

	UpdateHandler(GamesDetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.gameInfo == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			activity.updateView();
			break;
		case 8:
			activity.progress = msg.arg1;
			activity.singleButton.setProgress(msg.arg1);
			if (msg.obj instanceof Long && (Long) msg.obj == DownloadManager.STATUS_SUCCESSFUL) {
				GameUtils.getStatusMap().put(Integer.valueOf(activity.gameId), 0);
				activity.singleTaskId = 0;
				activity.updateTaskId = 0;
				activity.refreshButtonState();
			}
			break;
		case 3:
		case 5:
			GameUtils.getStatusMap().put(Integer.valueOf(activity.gameId), 0);
			activity.unzipImage.clearAnimation();
			activity.unzipImage.setVisibility(View.GONE);
			activity.refreshButtonState();
			break;
		default:
			break;
		}
	}
}
