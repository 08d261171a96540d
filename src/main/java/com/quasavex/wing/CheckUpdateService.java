/*
 * Checks for app updates while the service runs. onCreate reads the installed version code, posts
 * periodicCheck to a main-thread Handler and registers a connectivity receiver. checkUpdate sends
 * the version code with the API key and platform to the checkUpdate endpoint, and updateCallback
 * receives the reply. onDestroy removes pending runs and unregisters the receiver.
 */
package com.quasavex.wing;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.util.NetworkUtil;

public class CheckUpdateService extends Service{
	VideoWebAPI httpRequester=new VideoWebAPI();
	int versionCode = -1;
	boolean updateScheduled = false;
	ICallBack updateCallback = new UpdateCheckCallback(this);
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;

	/**
	 * 300000 ms is five minutes.
	 */
	long checkIntervalMillis = 300000L;
	Handler handler = new Handler();

	// Sends the update check for the installed version code, if it is known.
	static void checkUpdate(CheckUpdateService service) {
		// versionCode starts at -1 and onCreate replaces it. While it is still -1, no request is
		// sent.
		if (service.versionCode != -1) {
			VideoWebAPI requester = service.httpRequester;
			String version = Integer.toString(service.versionCode);
			ICallBack callback = service.updateCallback;
			RequestParams params = new RequestParams();
			params.put("apikey", WebDefine.API_KEY);
			params.put("platform", "android");
			params.put("versionCode", version);
			requester.httpClient.request(WebDefine.BASE_URL + "checkUpdate", params, "checkUpdate", callback);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {		
		super.onCreate();
		versionCode = NetworkUtil.getVersionCode(this);
		// post runs the first check on the main thread soon after onCreate returns.
		handler.post(periodicCheck);
		IntentFilter networkChangedFilter = new IntentFilter();
		networkChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(connectivityReceiver, networkChangedFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// NOT_STICKY means the system does not recreate the service after killing it. Repeated
		// startService calls only reach this method.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removed first, so no queued check runs after the service is destroyed.
		handler.removeCallbacks(periodicCheck);
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		super.onDestroy();
	}
	
	Runnable periodicCheck = new PeriodicCheckTask(this);		
}
