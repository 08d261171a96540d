package com.quasavex.wing.movie;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quasavex.aidl.IDownLoad;

/** Binds the detail screen to the download service it starts missions on. */
class DownloadServiceConnection2 implements ServiceConnection {

    private final MoviesDetailActivity activity;

    DownloadServiceConnection2(MoviesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.downloadService = IDownLoad.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.downloadService = null;
    }
}
