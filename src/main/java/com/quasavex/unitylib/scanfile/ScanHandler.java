package com.quasavex.unitylib.scanfile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Gets message 1000 from the scan runnable when a scan has ended: lets the service scan again and
 * tells the Unity host (action android.intent.action.localscan) to reload its local lists.
 */
class ScanHandler extends Handler {
    private final ScanfileIntentService service;

    ScanHandler(ScanfileIntentService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            ScanfileIntentService.enableScan(service);
            service.sendBroadcast(new Intent("android.intent.action.localscan"));
        }
    }
}
