/*
 * Keeps an in-memory list of download tasks backed by a content-provider table. On creation it
 * marks rows left waiting or downloading as paused and loads every stored task. addTask inserts a
 * row, then starts an Initializer thread that probes the URL over HTTP, sizes the task into 512 KB
 * blocks, preallocates the local file and begins the transfer; any failure there deletes the task
 * again. Start, pause and delete requests find the task in the list and delegate to
 * DownloadMissionModel, which holds the status codes 1 waiting, 2 downloading, 4 paused, 8
 * completed and 16 failed.
 */
package com.quasavex.wing.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.unitylib.database.PicoWingDatabase;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagerImpl implements DownloadManager {

  private Context context;
  DownloadTaskDBManager dbManager;
  private String downloadDir;
  /**
   * The constructor replaces this with a copy-on-write list, so lookups iterate over a snapshot
   * while the Initializer thread or callers add and remove tasks.
   */
  List tasks = new ArrayList();
  /**
   * Attached to every model that addTask creates; nothing in this class assigns it.
   */
  DownloadMissionModel.MissionListener missionListener;

  public DownloadManagerImpl(Context context) {
    this.context = context;
    this.downloadDir = QuasaVexPaths.quasaVexDir + "/Download";
    dbManager = DownloadTaskDBManager.getInstance(this.context);
    // tasks left waiting (1) or downloading (2) by an earlier run are set to paused (4)
    ContentValues values = new ContentValues();
    values.put("DownloadStatus", Integer.valueOf(4));
    dbManager.resolver.update(PicoWingDatabase.T_DOWNLOAD_TASK.CONTENT_URI, values,
        "DownloadStatus in (?,?)", new String[]{"2", "1"});
    tasks = new CopyOnWriteArrayList(dbManager.getAllMissions());
  }

  @Override
  public final int addTask(String downloadUrl, String sourceId, String fileName, int taskType,
      String provider) {
    DownloadMissionModel task = new DownloadMissionModel(this.context);
    task.downloadUrl = downloadUrl;
    task.sourceId = sourceId;
    task.taskType = taskType;
    task.localFileName = fileName;
    task.provider = provider;
    // Type 1 files go under Download/Video, type 2 files under Download/Game, and any other type
    // under Download/Other.
    if (taskType == 1) {
      task.localFilePath = downloadDir + "/Video";
    } else if (taskType == 2) {
      task.localFilePath = downloadDir + "/Game";
    } else {
      task.localFilePath = downloadDir + "/Other";
    }
    task.threadCount = 1;
    int taskId;
    // A new row is inserted only when no row exists for this sourceId and taskType pair; its id,
    // parsed from the URI that the insert returns, becomes the task id.
    if (dbManager.findTask(task.sourceId, task.taskType) == null) {
      ContentValues values = new ContentValues();
      values.put("TaskType", Integer.valueOf(task.taskType));
      values.put("Provider", task.provider);
      values.put("DownloadURL", task.downloadUrl);
      values.put("SourceID", task.sourceId);
      values.put("LocalFileName", task.localFileName);
      values.put("LocalFilePath", task.localFilePath);
      values.put("FileLength", Long.valueOf(task.fileLength));
      values.put("DownloadLength", Long.valueOf(task.downloadLength));
      values.put("Blocks", Long.valueOf(task.blocks));
      values.put("ThreadCount", Integer.valueOf(task.threadCount));
      values.put("FinishCount", Integer.valueOf(task.finishCount));
      values.put("FileMD5", task.fileMd5);
      values.put("DownloadStatus", Integer.valueOf(task.downloadStatus));
      values.put("CreateTime", task.createTime);
      values.put("CreateUser", task.createUser);
      values.put("UpdateTime", task.updateTime);
      values.put("UpdateUser", task.updateUser);
      values.put("Remark", task.remark);
      taskId = (int) ContentUris.parseId(
          dbManager.resolver.insert(PicoWingDatabase.T_DOWNLOAD_TASK.CONTENT_URI, values));
    } else {
      // the task is already stored
      taskId = -1;
    }
    // Even with id -1, the model still gets the listener, an Initializer thread and a place in the
    // list.
    task.taskId = taskId;
    task.addListener(missionListener);
    new Initializer(this, task).start();
    tasks.add(task);
    return taskId;
  }

  @Override
  public final boolean startTask(int taskId) {
    DownloadMissionModel task = findTaskById(taskId);
    // paused (4) or failed (16)
    if (task != null && (task.downloadStatus == 4 || task.downloadStatus == 16)) {
      return task.startDownload();
    }
    return false;
  }

  @Override
  public final boolean startTask(String sourceId, int taskType) {
    DownloadMissionModel task = findTaskBySource(sourceId, taskType);
    // paused (4) or failed (16)
    if (task != null && (task.downloadStatus == 4 || task.downloadStatus == 16)) {
      return task.startDownload();
    }
    return false;
  }

  @Override
  public final boolean pauseTask(int taskId) {
    DownloadMissionModel task = findTaskById(taskId);
    // Only a running task with status 2 is paused here, although pauseDownload itself also accepts
    // a failed task.
    if (task != null && task.downloadStatus == 2) {
      return task.pauseDownload();
    }
    return false;
  }

  @Override
  public final boolean pauseTask(String sourceId, int taskType) {
    DownloadMissionModel task = findTaskBySource(sourceId, taskType);
    if (task != null && task.downloadStatus == 2) {
      return task.pauseDownload();
    }
    return false;
  }

  @Override
  public final boolean deleteTask(int taskId) {
    boolean result = false;
    DownloadMissionModel task = findTaskById(taskId);
    if (task != null) {
      // The task leaves the list at once; markDeleted removes its row and files on a background
      // thread and always returns true.
      tasks.remove(task);
      result = task.markDeleted();
      return result;
    }

    return result;
  }

  @Override
  public final boolean deleteTask(String sourceId, int taskType) {
    boolean result = false;
    DownloadMissionModel task = findTaskBySource(sourceId, taskType);
    if (task != null) {
      tasks.remove(task);
      result = task.markDeleted();
      return result;
    }
    return result;
  }

  @Override
  public final DownloadMissionModel findTaskById(int taskId) {
    // Walks the whole list, and a non-matching entry keeps the previous result. So the last task
    // with this id wins, or null is returned if none match: with ids [3, 5, 3] and taskId 3, the
    // second 3 is returned.
    DownloadMissionModel downloadTask = null;
    for (Iterator iterator = tasks.iterator(); iterator.hasNext(); ) {
      DownloadMissionModel task = (DownloadMissionModel) iterator.next();
      if (task.taskId != taskId) {
        task = downloadTask;
      }
      downloadTask = task;
    }
    return downloadTask;
  }

  @Override
  public final DownloadMissionModel findTaskBySource(String sourceId, int taskType) {
    DownloadMissionModel downloadTask = null;
    for (Iterator iterator = tasks.iterator(); iterator.hasNext(); ) {
      DownloadMissionModel task = (DownloadMissionModel) iterator.next();
      // Uses the same last-match scan as findTaskById; sourceId must not be null, because equals
      // is called on it.
      if (task.taskType != taskType || !sourceId.equals(task.sourceId)) {
        task = downloadTask;
      }
      downloadTask = task;
    }
    return downloadTask;
  }

  @Override
  public final List getTasksByType(int taskType) {
    // Returns a new list, so callers can change it without touching the manager's tasks.
    List downloadTasks = new ArrayList();
    for (Iterator iterator = tasks.iterator(); iterator.hasNext(); ) {
      DownloadMissionModel downloadTask = (DownloadMissionModel) iterator.next();
      if (downloadTask.taskType == taskType) {
        downloadTasks.add(downloadTask);
      }
    }
    return downloadTasks;
  }

  @Override
  public final int getTaskCount(int taskType) {
    return getTasksByType(taskType).size();
  }

  /**
   * Runs once per added task on its own thread to size the download and start it.
   */
  class Initializer extends Thread {

    final DownloadManagerImpl manager;
    private DownloadMissionModel model;

    public Initializer(DownloadManagerImpl ref, DownloadMissionModel model) {
      this.manager = ref;
      this.model = model;
    }

    public void run() {
      HttpURLConnection conn = null;
      RandomAccessFile randomFile = null;
      try {
        model.resolvePlayUrl();
        URL downloadUrl = new URL(model.realUrl);
        conn = (HttpURLConnection) downloadUrl.openConnection();
        int code = 0;
        // Makes up to three attempts and re-resolves the URL after each non-200 reply. A
        // connection opened after the third failure is never queried, so code stays non-200 and
        // the task is deleted below.
        for (int i = 0; i < 3; ++i) {
          code = conn.getResponseCode();
          if (code == HttpURLConnection.HTTP_OK) {
            break;
          }
          Log.i("download", "InitializerThread----------------responseCode != 200");
          model.resolvePlayUrl();
          downloadUrl = new URL(model.realUrl);
          conn.disconnect();
          conn = (HttpURLConnection) downloadUrl.openConnection();
        }
        // Read as a long so files over 2 GB keep their length (getContentLengthLong needs API 24).
        String contentLength = conn.getHeaderField("Content-Length");
        model.fileLength = contentLength == null ? -1 : Long.parseLong(contentLength.trim());
        // A missing header gives -1, so a missing length, a zero length or a non-200 reply each
        // delete the task.
        if ((model.fileLength <= 0) || (code != HttpURLConnection.HTTP_OK)) {
          manager.deleteTask(model.taskId);
          return;
        }
        // the file is split into blocks of 512 KB
        model.blocks = (model.fileLength / 524288L);
        // The thread count is capped by the whole-block count before blocks is rounded up. A
        // 100,000-byte file gives 0 blocks, so threadCount drops to 0, is reset to 1, and blocks
        // then rounds up to 1. A 1,200,000-byte file gives 2 whole blocks, keeps 1 thread and ends
        // with 3 blocks.
        if (model.threadCount > model.blocks) {
          model.threadCount = ((int) model.blocks);
        }
        if (model.threadCount <= 0) {
          model.threadCount = 1;
        }
        if (model.blocks * 524288L < model.fileLength) {
          ++model.blocks;
        }

        ContentValues values = new ContentValues();
        values.put("FileLength", model.fileLength);
        values.put("ThreadCount", model.threadCount);
        values.put("Blocks", model.blocks);
        // Stores the computed length, thread count and block count before any bytes are fetched.
        manager.dbManager.updateTask(model.taskId, values);

        File saveFile = new File(model.localFilePath);
        saveFile.mkdirs();
        File saveInfoFile = new File(model.localFilePath + "/" + model.localFileName);
        saveInfoFile.createNewFile();

        randomFile = new RandomAccessFile(model.localFilePath + "/" + model.localFileName, "rw");
        // Preallocates the local file to the full reported length.
        randomFile.setLength(model.fileLength);
        // A new model is still in status 1 here, which is a status that startDownload accepts.
        model.startDownload();
      } catch (Exception e) {
        e.printStackTrace();
        Log.i("download", "InitializerThread failed", e);
        // Any exception, including a malformed length header, removes the task and its files.
        manager.deleteTask(model.taskId);
      } finally {
        if (randomFile != null) {
          try {
            randomFile.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (conn != null) {
          conn.disconnect();
        }
      }
    }
  }
}
