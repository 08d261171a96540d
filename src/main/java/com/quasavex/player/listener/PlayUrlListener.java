/*
 * Callbacks for a play URL lookup's start and its result: URL, resolution and a history record.
 */
package com.quasavex.player.listener;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.download.VideoResolutions;

public interface PlayUrlListener {
    void findPlayUrlStarted();

    void findPlayUrlCompleted(String playUrl, VideoResolutions playResolution, HistoryModel pinpoint);
}
