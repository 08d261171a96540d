package com.quasavex.aidl;

/**
 * Progress of the download service's missions. done and total of -1 mark a finished download.
 */
interface IDownLoadCallBack {
    void onProgressUpdate(int type, long done, long total);
}
