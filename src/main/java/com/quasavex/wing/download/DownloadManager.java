/*
 * Contract for queuing and controlling file downloads. A task is added, then started, paused,
 * deleted or looked up either by its numeric id or by its source id together with its task type.
 */
package com.quasavex.wing.download;

import java.util.List;

public interface DownloadManager {

  int addTask(String downloadUrl, String sourceId, String fileName, int taskType, String provider);

  boolean startTask(int taskId);

  boolean startTask(String sourceId, int taskType);

  boolean pauseTask(int taskId);

  boolean pauseTask(String sourceId, int taskType);

  boolean deleteTask(int taskId);

  boolean deleteTask(String sourceId, int taskType);

  DownloadMissionModel findTaskById(int taskId);

  DownloadMissionModel findTaskBySource(String sourceId, int taskType);

  /**
   * @param taskType 1：视频  2: 游戏
   */
  List getTasksByType(int taskType);

  int getTaskCount(int taskType);
}
