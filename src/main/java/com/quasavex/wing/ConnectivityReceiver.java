package com.quasavex.wing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/** When the network comes back before a check was answered, checks for an update at once. */
class ConnectivityReceiver extends BroadcastReceiver {
	private final CheckUpdateService service;

	ConnectivityReceiver(CheckUpdateService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
		if (service.networkInfo != null && service.networkInfo.isConnected() && !service.updateScheduled) {
			CheckUpdateService.checkUpdate(service);
		}
	}
}
