/*
 * Callbacks sent from list rows: open, selection change and state toggle for single items, and
 * open and selection change for groups.
 */
package com.quasavex.wing.mvp.download.video.cache;

import com.quasavex.database.download.DownloadGroup;
import com.quasavex.database.download.DownloadItem;

public interface DownloadVideoView {
    void onItemOpened(DownloadItem item);

    void onGroupOpened(DownloadGroup group);

    void onItemSelectChanged(DownloadItem item);

    void onGroupSelectChanged(DownloadGroup group);

    void onItemStateToggled(DownloadItem item);
}
