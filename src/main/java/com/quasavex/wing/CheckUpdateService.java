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
import com.quasavex.unitylib.network.ApiClient2;
import com.quasavex.unitylib.network.ApiConfig;
import com.quasavex.unitylib.network.ResponseCallback;
import com.quasavex.wing.util.NetworkUtil;

/**
 * On create it starts the periodic update check and watches connectivity changes.
 */
public class CheckUpdateService extends Service{
	ApiClient2 httpRequester=new ApiClient2();
	int versionCode = -1;
	boolean updateScheduled = false;
	ResponseCallback updateCallback = new UpdateCheckCallback(this);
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
		// -1 means the version code is unknown, so no request is sent.
		if (service.versionCode != -1) {
			ApiClient2 requester = service.httpRequester;
			String version = Integer.toString(service.versionCode);
			ResponseCallback callback = service.updateCallback;
			RequestParams params = new RequestParams();
			params.put("apikey", ApiConfig.apiKey);
			params.put("platform", "android");
			params.put("versionCode", version);
			requester.httpClient.request(ApiConfig.baseUrl + "checkUpdate", params, "checkUpdate", callback);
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
		// The handler was made on the main thread, so the first check runs on the main looper
		// after onCreate returns.
		handler.post(periodicCheck);
		IntentFilter networkChangedFilter = new IntentFilter();
		networkChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(connectivityReceiver, networkChangedFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not recreated after the process is killed. Each BaseActivity onCreate starts it again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		super.onDestroy();
	}
	
	Runnable periodicCheck = new PeriodicCheckTask(this);		
}
