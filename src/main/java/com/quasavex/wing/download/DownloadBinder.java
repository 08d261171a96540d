package com.quasavex.wing.download;

import com.quasavex.aidl.DownloadMission;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.aidl.IDownLoadCallBack;

/**
 * The IDownLoad binder of DownloadManagerService: missions are the service's store tasks, found by
 * source id and task type. threadCount is not used, every task downloads on one thread.
 */
class DownloadBinder extends IDownLoad.Stub {

  private final DownloadManagerService service;

  DownloadBinder(DownloadManagerService service) {
    this.service = service;
  }

  @Override
  public int startMission1(String url, String sourceId, String fileName, int taskType,
      int threadCount, String provider) {
    return service.downloadStore.addTask(url, sourceId, fileName, taskType, provider);
  }

  @Override
  public int startMission(String name, String id, String extra, int taskType, int threadCount) {
    return service.downloadStore.addTask(extra, id, name, taskType, "unknown");
  }

  @Override
  public boolean pauseMission(String sourceId, int taskType) {
    return service.downloadStore.pauseTask(sourceId, taskType);
  }

  @Override
  public boolean resumeMission(String sourceId, int taskType) {
    return service.downloadStore.startTask(sourceId, taskType);
  }

  @Override
  public DownloadMission getMission(String sourceId, int taskType) {
    DownloadMissionModel task = service.downloadStore.findTaskBySource(sourceId, taskType);
    if (task == null) {
      return null;
    }
    return new DownloadMission(task.downloadStatus, task.downloadLength, task.fileLength);
  }

  @Override
  public boolean deleteMission(String sourceId, int taskType) {
    return service.downloadStore.deleteTask(sourceId, taskType);
  }

  @Override
  public void registerCallback(IDownLoadCallBack callback) {
    service.callbacks.register(callback);
  }

  @Override
  public void unregisterCallback(IDownLoadCallBack callback) {
    service.callbacks.unregister(callback);
  }
}
