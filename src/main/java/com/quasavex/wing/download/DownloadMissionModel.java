/*
 * Holds one download task's state and moves it through the statuses 1 waiting, 2 downloading, 4
 * paused, 8 completed and 16 failed, writing each change to the task table. startDownload starts
 * one DownloadRunnable per thread. onProgress adds downloaded bytes and coalesces saves of the
 * lengths, block states and thread positions to a taskId.txt JSON file. onBlockFinished counts
 * finished parts and completes the task once that count reaches threadCount. Listeners are held
 * weakly, and their callbacks are posted to the main thread.
 */
package com.quasavex.wing.download;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.vod.VodUtils;
import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.manager.DownloadMovieDBManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMissionModel {

  /**
   * Holds one entry per thread index; startDownload seeds each missing entry with the index itself
   * unless a resume is pending.
   */
  public ArrayList<Long> threadPositions = new ArrayList<Long>();
  /**
   * Keyed by block index as a string and guarded by its own lock, which scheduleSave also takes
   * while serializing.
   */
  public HashMap<String, Integer> blockState = new HashMap<String, Integer>();
  ContentValues pendingValues = new ContentValues();
  public NotificationManager notificationManager;
  public NotificationCompat.Builder notificationBuilder;
  public int taskId;
  public int taskType = 0;
  public String provider = "unknown";
  public String localFileName;
  public String downloadUrl;
  public String realUrl;
  public String sourceId;
  public String localFilePath;
  public long fileLength = 0L;
  public long downloadLength = 0L;
  public int downloadStatus = 1;
  public String fileMd5 = "";
  public String createTime = null;
  public String createUser = "";
  public String updateTime = null;
  public String updateUser = "";
  public String remark = "";
  public int threadCount = 1;
  public int finishCount = 0;
  public long blocks = 0L;
  /**
   * True while a save thread is pending, so progress calls made during a save start no new writer.
   */
  transient boolean saveScheduled = false;
  public transient boolean resumePending = false;
  public int deleteState = 1;
  DownloadTaskDBManager taskDbManager;
  DownloadMovieDBManager movieDbManager;
  private Context context;
  /**
   * Holds weak references, so registering here does not keep a listener alive; cleared references
   * are skipped when notifying.
   */
  private transient ArrayList listeners = new ArrayList();

  public DownloadMissionModel(Context context) {
    this.context = context;
    taskDbManager = DownloadTaskDBManager.getInstance(context);
    movieDbManager = DownloadMovieDBManager.getInstance(context);
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Does nothing once the task has failed. Otherwise it stores the full length and finish count,
   * posts a notification that uses the task id as its id, removes the info file and notifies
   * listeners.
   */
  private void onDownloadComplete() {
    // 16: failed
    if (this.downloadStatus != 16) {
      // 8: completed
      this.downloadStatus = 8;
      pendingValues = null;
      pendingValues = new ContentValues();
      pendingValues.put("DownloadStatus", Integer.valueOf(this.downloadStatus));
      pendingValues.put("DownloadLength", this.fileLength);
      pendingValues.put("FileLength", this.fileLength);
      pendingValues.put("ThreadCount", this.threadCount);
      pendingValues.put("FinishCount", this.threadCount);
      taskDbManager.updateTask(this.taskId, pendingValues);

      //create the notification
      notificationBuilder = new NotificationCompat.Builder(this.context)
          .setContentTitle(localFileName)
          .setContentText("Download complete")
          .setSmallIcon(android.R.drawable.stat_sys_download_done);
      notificationManager.notify(this.taskId, notificationBuilder.build());

      deleteInfoFile();
      for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
        final MissionListener listener = (MissionListener) ((WeakReference) iterator.next()).get();
        if (listener != null) {
          MissionListener.mainHandler.post(new Runnable() {
            public void run() {
              listener.onComplete();
            }
          });
        }
      }
    }
  }

  public final void addListener(MissionListener listener) {
    synchronized (this) {
      listeners.add(new WeakReference(listener));
    }
  }

  final void deleteInfoFile() {
    File infoFile = new File(localFilePath + "/" + taskId + ".txt");
    if (infoFile.exists()) {
      infoFile.delete();
    }
  }

  /**
   * The flag is cleared only after the file write, so progress that arrives mid-write is not saved
   * until a later call.
   */
  private void scheduleSave() {
    if (!this.saveScheduled) {
      this.saveScheduled = true;
      new Thread() {
        public void run() {
          synchronized (blockState) {
            ContentValues saveValues = new ContentValues();
            saveValues.put("DownloadLength", downloadLength);
            saveValues.put("FileLength", fileLength);
            taskDbManager.updateTask(taskId, saveValues);

            // The info file holds an object with a blockState map and a threadPositions array.
            JSONObject objState = new JSONObject(blockState);
            JSONArray arrThread = new JSONArray(threadPositions);
            JSONObject temp = new JSONObject();
            try {
              temp.put("blockState", objState);
              temp.put("threadPositions", arrThread);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            String infoPath = localFilePath + "/" + taskId + ".txt";
            FileUtils.saveStringToFile(temp.toString(), infoPath);
          }
          saveScheduled = false;
        }
      }.start();
    }
  }

  /**
   * Counts one finished part per call and completes the task when the count equals threadCount;
   * with threadCount 2, the second call completes it. Calls are ignored after a failure.
   */
  public final synchronized void onBlockFinished() {
    if (this.downloadStatus != 16) {
      this.finishCount += 1;
      pendingValues = null;
      pendingValues = new ContentValues();
      pendingValues.put("FinishCount", Integer.valueOf(this.finishCount));
      taskDbManager.updateTask(this.taskId, pendingValues);
      if (this.finishCount == this.threadCount) {
        onDownloadComplete();
      }
    }
  }

  /**
   * Clearing resumePending lets a later startDownload seed missing thread positions again.
   */
  public final synchronized void onProgress(long length) {
    if (this.resumePending) {
      this.resumePending = false;
    }
    this.downloadLength += length;
    // Clamped to fileLength: adding 600 to 900 of 1,000 gives 1,000.
    if (this.downloadLength > this.fileLength) {
      this.downloadLength = this.fileLength;
    }
    // No progress save happens at full length, because onDownloadComplete writes the final values.
    if (downloadLength != fileLength) {
      scheduleSave();
    }
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      final MissionListener listener = ((WeakReference<MissionListener>) iterator.next()).get();
      if (listener != null) {
        MissionListener.mainHandler.post(new Runnable() {
          public void run() {
            listener.onProgress(downloadLength, fileLength);
          }
        });
      }
    }
  }

  public final void setBlockState(long index, int value) {
    synchronized (blockState) {
      blockState.put(String.valueOf(index), Integer.valueOf(value));
    }
  }

  /**
   * Queues a progress save, then records status 16 and notifies every live listener on the main
   * thread.
   */
  public final synchronized void markError() {
    scheduleSave();
    downloadStatus = 16;
    pendingValues = null;
    pendingValues = new ContentValues();
    pendingValues.put("DownloadStatus", Integer.valueOf(downloadStatus));
    taskDbManager.updateTask(taskId, pendingValues);
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      final MissionListener listener = ((WeakReference<MissionListener>) iterator.next()).get();
      if (listener != null) {
        MissionListener.mainHandler.post(new Runnable() {
          public void run() {
            listener.onError();
          }
        });
      }
    }
  }

  /**
   * Only a waiting or paused task starts. It re-resolves the URL, records status 2 and starts
   * threadCount threads numbered from 0 upward; with threadCount 2 and no positions, positions [0,
   * 1] are added. The threads start even if the row update fails, but in that case false is
   * returned.
   */
  public final boolean startDownload() {
    boolean result = false;
    // 1: waiting, 4: paused
    if ((downloadStatus == 1) || (downloadStatus == 4)) {
      resolvePlayUrl();
      // 2: downloading
      downloadStatus = 2;
      pendingValues = null;
      pendingValues = new ContentValues();
      pendingValues.put("DownloadStatus", Integer.valueOf(downloadStatus));
      int updateSize = taskDbManager.updateTask(taskId, pendingValues);
      for (int i = 0; i < threadCount; ++i) {
        if ((threadPositions.size() <= i) && (resumePending == false)) {
          threadPositions.add(Long.valueOf(i));
        }
        Thread thread = new Thread(new DownloadRunnable(this, i));
        thread.start();
      }
      if (updateSize > 0) {
        result = true;
      }
      return result;
    }

    return result;
  }

  /**
   * Accepts a running or failed task and only changes and stores its status; true means the row
   * was updated.
   */
  public final boolean pauseDownload() {
    boolean result = false;
    if (downloadStatus == 2 || downloadStatus == 16) {
      downloadStatus = 4;
      pendingValues = null;
      pendingValues = new ContentValues();
      pendingValues.put("DownloadStatus", Integer.valueOf(downloadStatus));
      int updateSize = taskDbManager.updateTask(taskId, pendingValues);
      if (updateSize > 0) {
        result = true;
      }
    }
    return result;
  }

  /**
   * Always returns true, while the actual removal runs on a background thread.
   */
  public final boolean markDeleted() {
    deleteState = 0;
    deleteTaskAndFile();
    return true;
  }

  public final void deleteTaskAndFile() {
    new Thread() {
      public void run() {
        Log.i("download", "删除文件..........." + localFilePath + "/" + localFileName);
        int deleteSize = taskDbManager.resolver.delete(
            PicoWingDatabase.T_DOWNLOAD_TASK.CONTENT_URI, "TaskID = ?",
            new String[]{String.valueOf(taskId)});

        // The matching movie row is removed only while the task is still waiting.
        if (downloadStatus == 1) {
          movieDbManager.resolver.delete(
              PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.CONTENT_URI, "TaskId = ?",
              new String[]{String.valueOf(taskId)});
        }

        // The file is removed only if a task row was deleted, and the info file only if that file
        // existed and was deleted.
        if (deleteSize > 0) {
          File downloadFile = new File(localFilePath + "/" + localFileName);
          if (downloadFile.exists() && downloadFile.delete()) {
            deleteInfoFile();
          }
        }
      }
    }.start();
  }

  /**
   * For "wasu" videos, realUrl is the Wasu VOD URL of sourceId; otherwise it is downloadUrl.
   */
  public final void resolvePlayUrl() {
    // provider must be non-null for video tasks, because equals is called on it.
    if (taskType == 1) {
      if (provider.equals("wasu")) {
        realUrl = VodUtils.createVodUrl(this.context, sourceId);
      } else {
        realUrl = downloadUrl;
      }
    } else {
      realUrl = downloadUrl;
    }
  }

  public interface MissionListener {
    /**
     * A single handler on the main looper, shared by all models for posting listener callbacks.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives the downloaded length and the total length, in that order.
     */
    void onProgress(long length1, long length2);

    void onComplete();

    void onError();
  }
}
