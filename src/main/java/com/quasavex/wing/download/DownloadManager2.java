package com.quasavex.wing.download;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The task manager with the lookups the download service needs. Built on a context that is a
 * DownloadListener (the service), it passes every task's events on to it.
 */
public class DownloadManager2 extends DownloadManagerImpl implements DownloadDatabase,
    DownloadMissionModel.MissionListener {

  private DownloadListener listener;

  public DownloadManager2(Context context) {
    super(context);
    if (context instanceof DownloadListener) {
      listener = (DownloadListener) context;
      missionListener = this;
      for (Iterator iterator = tasks.iterator(); iterator.hasNext(); ) {
        ((DownloadMissionModel) iterator.next()).addListener(this);
      }
    }
  }

  @Override
  public final List getTasksByState(int state) {
    List result = new ArrayList();
    for (Iterator iterator = tasks.iterator(); iterator.hasNext(); ) {
      DownloadMissionModel task = (DownloadMissionModel) iterator.next();
      if (task.downloadStatus == state) {
        result.add(task);
      }
    }
    return result;
  }

  @Override
  public final boolean stopTask(int taskId) {
    DownloadMissionModel task = findTaskById(taskId);
    if (task == null) {
      return false;
    }
    // 4: paused; the download threads leave their loop once the status is no longer 1 or 2
    task.downloadStatus = 4;
    ContentValues values = new ContentValues();
    values.put("DownloadStatus", Integer.valueOf(4));
    return dbManager.updateTask(taskId, values) > 0;
  }

  @Override
  public void onProgress(long downloaded, long total) {
    listener.onDownloadProgress(downloaded, total);
  }

  @Override
  public void onComplete() {
    listener.onDownloadFinished();
  }

  @Override
  public void onError() {
    listener.onDownloadFailed();
  }
}
