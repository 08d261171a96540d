/*
 * Tracks downloads for a client. An intent with a ResultReceiver only stores that receiver. Later
 * intents without one add their DownloadRateModel to rateModels and register one shared
 * DownloadObserver on the given ObserverUri. onDestroy unregisters that observer from every URI.
 */
package com.quasavex.wing;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.quasavex.wing.model.DownloadRateModel;

import java.util.ArrayList;

public class DownloadNotifyService extends Service{

	DownloadManager downloadManager;
	
	private DownloadObserver downloadObserver;
	ArrayList<DownloadRateModel> rateModels=new ArrayList<DownloadRateModel>();
	ResultReceiver resultReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (downloadManager==null) {
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloadObserver != null) {
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent==null) return super.onStartCommand(intent, flags, startId);;
		ResultReceiver mReceiver=intent.getParcelableExtra("ResultReceiver");
		new StringBuilder("onStartCommand mReceiver : ").append(mReceiver);
		// An intent that carries a receiver stores it and stops here, even if it also carries a
		// model. Intents without a receiver are ignored until a receiver has been stored.
		if(mReceiver==null){
			if(resultReceiver==null) return super.onStartCommand(intent, flags, startId);
		}else{
			resultReceiver=mReceiver;
			return super.onStartCommand(intent, flags, startId);
		}
		
		DownloadRateModel downloadModel=(DownloadRateModel)intent.getSerializableExtra("DownloadRateModel");
		
		if(downloadModel==null) return super.onStartCommand(intent, flags, startId);
		// Models accumulate, and a duplicate is added again.
		rateModels.add(downloadModel);
		String ObserverUri=intent.getStringExtra("ObserverUri");
		// Created once and registered for each URI, so the one observer covers all of them.
		if (downloadObserver == null) {
			downloadObserver = new DownloadObserver(this);
		}
		if(ObserverUri!=null){
		  getContentResolver().registerContentObserver(Uri.parse(ObserverUri), true, downloadObserver);	
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

}
