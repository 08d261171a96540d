package com.quasavex.aidl;

import com.quasavex.aidl.DownloadMission;
import com.quasavex.aidl.IDownLoadCallBack;

/**
 * The older generation's download service. A mission is found by its source id (media or game id)
 * and task type (1 video, 2 game). threadCount is kept for callers: every mission uses one thread.
 */
interface IDownLoad {
    /** Returns the new task id, or -1 when the source is already stored (it still downloads). */
    int startMission1(String url, String sourceId, String fileName, int taskType, int threadCount, String provider);

    /** A mission without a provider: name is the file name, extra the download URL. */
    int startMission(String name, String id, String extra, int taskType, int threadCount);

    boolean pauseMission(String sourceId, int taskType);

    boolean resumeMission(String sourceId, int taskType);

    /** null when no mission has this source. */
    DownloadMission getMission(String sourceId, int taskType);

    boolean deleteMission(String sourceId, int taskType);

    void registerCallback(IDownLoadCallBack callback);

    void unregisterCallback(IDownLoadCallBack callback);
}
