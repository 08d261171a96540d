package com.quasavex.wing.download;

import java.util.List;

/**
 * The task store the download service works on.
 */
public interface DownloadDatabase extends DownloadManager {

  /**
   * Tasks whose status is state (1 waiting, 2 downloading, 4 paused, 8 completed, 16 failed).
   */
  List getTasksByState(int state);

  /**
   * Sets the task to paused (4), which ends its download threads, whatever its status.
   */
  boolean stopTask(int taskId);
}
