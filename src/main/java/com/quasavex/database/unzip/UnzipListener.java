/*
 * Callback through which an unzip worker reports a game's result, with haveError set on failure.
 */
package com.quasavex.database.unzip;

import com.quasavex.database.download.GameDownloadEntity;

public interface UnzipListener {
	public void onUnzipFinished(GameDownloadEntity gameEntity,boolean haveError);
}
