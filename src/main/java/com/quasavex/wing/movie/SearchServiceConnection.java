package com.quasavex.wing.movie;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quasavex.aidl.IDownLoad;

/** Keeps the download service of the search host for its result pages (getmDownLoad). */
class SearchServiceConnection implements ServiceConnection {

    private final SearchActivity activity;

    SearchServiceConnection(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.mDownLoad = IDownLoad.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.mDownLoad = null;
    }
}
