package com.quasavex.wing.game;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens the system installer for an unpacked game package; the result comes back as request 1.
 */
final class DelayedFileRunnable implements Runnable {
	private final GamesDetailActivity activity;
	private final File file;
	private final String path;

	DelayedFileRunnable(GamesDetailActivity activity, File file, String path) {
		this.activity = activity;
		this.file = file;
		this.path = path;
	}

	@Override
	public void run() {
		if (!file.exists()) {
			return;
		}
		file.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		activity.startActivityForResult(intent, 1);
	}
}
