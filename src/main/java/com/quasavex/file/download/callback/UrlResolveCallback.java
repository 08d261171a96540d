/*
 * Callback that receives the resolved VideoResolutions and its DownloadItem, along with the uuid
 * of the request that produced them.
 */
package com.quasavex.file.download.callback;

import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.VideoResolutions;

public interface UrlResolveCallback {
    void onFindUrlCompleted(String uuid, VideoResolutions videoResolutions, DownloadItem downloadItem);
}
