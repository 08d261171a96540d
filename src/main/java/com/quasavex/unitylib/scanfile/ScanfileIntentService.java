/*
 * Runs a background file scan when an intent arrives. The static scanEnabled flag lets only one
 * scan start until enableScan sets it true again. onHandleIntent puts the scan handler and the
 * internal and removable storage paths into FileScan's static fields, then starts
 * FileScan.ScanRunnable on its own thread.
 */
package com.quasavex.unitylib.scanfile;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

public class ScanfileIntentService extends IntentService {
	private Handler scanHandler = new ScanHandler(this);
    static boolean scanEnabled = true;
    
	public ScanfileIntentService() {
        super("ScanfileIntentService");
    }

	// Allows the next intent to start a scan again.
	static boolean enableScan(ScanfileIntentService service) {
		service.scanEnabled = true;
		return true;
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();

    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
				
	  if (scanEnabled) {
		  
	    // Cleared before the thread starts, so later intents do nothing until enableScan sets the
	    // flag back to true.
	    scanEnabled = false;
		FileScan scanConfig = new FileScan(this);
		FileScan.handler = scanHandler;
		FileScan.internalSdPath = Environment.getExternalStorageDirectory().getPath();

        // 可移除存储卡路径：第一个不同于内置存储的卷 (null with fewer than two volumes)
		FileScan.externalSdPath = SdCardUtils.getSecondaryStoragePath();
		new StringBuilder("internal sdcard path:  ").append(FileScan.internalSdPath);
		new StringBuilder("external sdcard path:  ").append(FileScan.externalSdPath);
		
		// The scan runs on a new thread, not on the IntentService worker, so onHandleIntent
		// returns at once and the scan keeps going after it.
		new Thread(new FileScan.ScanRunnable(scanConfig)).start();
     }
  }	
}
