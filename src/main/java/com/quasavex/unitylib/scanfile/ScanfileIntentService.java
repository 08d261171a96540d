package com.quasavex.unitylib.scanfile;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import java.util.List;

/**
 * IntentService queues intents onto one worker thread. scanEnabled makes only the first intent
 * start a scan, until enableScan sets it back to true.
 */
public class ScanfileIntentService extends IntentService {
	private Handler scanHandler = new ScanHandler(this);
    boolean scanEnabled = true;
    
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
		  
	    // Cleared before the scan thread starts, so intents arriving while it runs are skipped.
	    scanEnabled = false;
		ScanConfig scanConfig = new ScanConfig(this);
		ScanConfig.scanHandler = scanHandler;
		ScanConfig.internalPath = Environment.getExternalStorageDirectory().getPath();

        String tempPath = null;
        // 可移除存储卡路径：第一个不同于内置存储的卷
        List<String> vlist = StorageVolumes.getVolumePaths();
        // With fewer than two volumes, externalPath stays null.
        if (vlist.size() >= 2) {
            for (String s : vlist) {
                if (s != null) {
                    if (!s.equals(Environment.getExternalStorageDirectory().getPath())) {
                        tempPath = s;
                        break;
                    }
                }
            }
        }
		
		ScanConfig.externalPath = tempPath;
		new StringBuilder("internal sdcard path:  ").append(ScanConfig.internalPath);
		new StringBuilder("external sdcard path:  ").append(ScanConfig.externalPath);
		// All three video folders and the thumbnail folder sit under internal storage only.
		scanConfig.video360Path = ScanConfig.internalPath + "/PicoVR/360Video";
		scanConfig.video3dPath = ScanConfig.internalPath + "/PicoVR/3DVideo";
		scanConfig.video2dPath = ScanConfig.internalPath + "/PicoVR/2DVideo";
        scanConfig.thumbnailPath = ScanConfig.internalPath + "/QuasaVex/ThumbNail/";
		
		// The scan runs on its own thread, so onHandleIntent returns at once and the service may
		// stop while the scan is still running.
		new Thread(new ScanTask(scanConfig)).start();
     }
  }	
}
