package com.quasavex.wing.startup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quasavex.aidl.IDownLoad;

/**
 * Hands the download service's binder to the main screen, where the tab pages fetch it through
 * getmDownLoad().
 */
class DownloadServiceConnection implements ServiceConnection {
	private final QuasaVexMainActivity activity;

	DownloadServiceConnection(QuasaVexMainActivity activity) {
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
