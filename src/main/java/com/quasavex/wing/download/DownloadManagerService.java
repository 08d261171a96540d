/*
 * Bound Android service that takes download events through DownloadListener and relays them to
 * remote IDownLoadCallBack clients. Each event that gets past the progress throttle also sends an
 * empty message to a handler running on the service's own HandlerThread. onCreate has to run
 * before any listener event, because it creates that handler and the download store. onBind
 * returns a DownloadBinder built over this service. onDestroy drops all callbacks, stops every
 * task the store lists in state 1, and quits the handler's looper.
 */
package com.quasavex.wing.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.aidl.IDownLoad;
import com.quasavex.aidl.IDownLoadCallBack;

import java.util.List;

public class DownloadManagerService extends Service implements
  DownloadListener {
 private static final String logTag = DownloadManagerService.class
   .getSimpleName();
 private Handler handler;
 /**
  * Set when the service object is built, so progress events in the first two seconds after
  * construction are dropped.
  */
 private long lastProgressTime = System.currentTimeMillis();
 DownloadDatabase downloadStore;

 RemoteCallbackList<IDownLoadCallBack> callbacks = new RemoteCallbackList<IDownLoadCallBack>();

 IDownLoad.Stub binder = new DownloadBinder(this);

 // Leaves the foreground state once the count reaches zero.
 void stopForegroundIfIdle(int count) {
  if (count == 0) {
   stopForeground(true);
  }
 }

 private void broadcastProgress(long downloaded, long total) {
  // beginBroadcast and finishBroadcast must be paired. A RemoteException from one client is logged
  // and skipped, so the remaining clients are still called.
  int N = this.callbacks.beginBroadcast();
  for (int i = 0; i < N; i++) {
   try {
    this.callbacks.getBroadcastItem(i).onProgressUpdate(0,
      downloaded, total);
   } catch (RemoteException e) {
    Log.e(DownloadManagerService.logTag, "", e);
    continue;
   }
  }
  this.callbacks.finishBroadcast();
 }

 /**
  * Sends an update message to the service handler.
  */
 final void notifyHandler() {
  handler.sendEmptyMessage(0);
 }

 @Override
 public final void onDownloadFinished() {
  notifyHandler();
  // Sends -1 for both values as the finish signal, and skips the two-second throttle.
  broadcastProgress(-1, -1);
 }

 @Override
 public final void onDownloadProgress(long downloaded, long total) {
  long now = System.currentTimeMillis();
  // Throttle example: if the last send was at 10000 ms, an event at 11500 is dropped (1500 is not
  // over 2000), and one at 12001 is sent and becomes the new reference time.
  if (now - lastProgressTime > 2000) {
   notifyHandler();
   lastProgressTime = now;
   broadcastProgress(downloaded, total);
  }
 }

 @Override
 public final void onDownloadFailed() {
  notifyHandler();
 }

 @Override
 public IBinder onBind(Intent intent) {
  return binder;
 }

 @Override
 public int onStartCommand(Intent intent, int flags, int startId) {
  return Service.START_REDELIVER_INTENT;
 }

 @Override
 public void onCreate() {
  super.onCreate();
  if (downloadStore == null) {
   downloadStore = new DownloadManager2(this);
  }
  HandlerThread thread = new HandlerThread("ServiceMessenger");
  thread.start();
  handler = new ServiceHandler(this, thread.getLooper());
 }

 @Override
 public void onDestroy() {
  callbacks.kill();
  for (DownloadMissionModel t : (List<DownloadMissionModel>) downloadStore.getTasksByState(1)) {
   downloadStore.stopTask(t.taskId);
  }
  stopForeground(true);
  handler.getLooper().quit();
  super.onDestroy();
 }
}
