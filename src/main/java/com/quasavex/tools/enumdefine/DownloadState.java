package com.quasavex.tools.enumdefine;

/**
 * State of a video or game download task. The index is stored in the database and sent in the
 * download broadcasts and to Unity, where it is read back by ordinal. PVR_DOWNLOAD_COUNT means
 * no download has been started.
 */
public enum DownloadState {
    PVR_DOWNLOAD_WAIT,
    PVR_DOWNLOAD_RUN,
    PVR_DOWNLOAD_USER_PAUSE,
    PVR_DOWNLOAD_COMPLETED,
    PVR_DOWNLOAD_NETWORK_PAUSE,
    PVR_UNZIP_DOING,
    PVR_DOWNLOAD_COUNT;

    public int getIndex() {
        return ordinal();
    }
}
