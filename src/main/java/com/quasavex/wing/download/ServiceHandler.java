package com.quasavex.wing.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the service's background thread: after each task event it lets the service leave the
 * foreground once no task is downloading.
 */
class ServiceHandler extends Handler {

  private final DownloadManagerService service;

  ServiceHandler(DownloadManagerService service, Looper looper) {
    super(looper);
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    service.stopForegroundIfIdle(service.downloadStore.getTasksByState(2).size());
  }
}
