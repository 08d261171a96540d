package com.quasavex.file.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.file.download.FileDownloader;
import com.quasavex.file.download.task.DownloadManager;
import com.quasavex.file.download.task.DownloadManager2;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.log.Logger;

/**
 * Owns the two download engines: DownloadManager for videos and DownloadManager2 for games. It is
 * started once by the application (action com.quasavex.file.download, this package only) and bound
 * by the screens, which call the engines through the FileDownloader binder and follow progress
 * through the engines' broadcasts.
 */
public class FileDownloadService extends Service {

    private DownloadManager videoManager;
    private DownloadManager2 gameManager;

    private final FileDownloader.Stub binder = new FileDownloader.Stub() {

        @Override
        public String queryTaskList() throws RemoteException {
            return videoManager.getTasksJson();
        }

        @Override
        public String getVideoTasksByMid(String mid) throws RemoteException {
            return videoManager.getTasksJsonByMid(mid);
        }

        @Override
        public String getVideoTask(String mid, String itemId) throws RemoteException {
            DownloadItem item = videoManager.getTask(mid, itemId);
            return item == null ? null : item.toJsonObject().toString();
        }

        @Override
        public boolean hasVideoTask(String mid, String itemId) throws RemoteException {
            return videoManager.hasTask(mid, itemId);
        }

        @Override
        public void addVideoTask(String taskJson) throws RemoteException {
            videoManager.addTaskFromJson(taskJson);
        }

        @Override
        public void pauseVideoTask(String mid, String itemId) throws RemoteException {
            videoManager.pauseTaskById(mid, itemId);
        }

        @Override
        public void resumeVideoTask(String mid, String itemId) throws RemoteException {
            videoManager.startTaskById(mid, itemId);
        }

        @Override
        public void removeVideoTasks(String mid, String itemId) throws RemoteException {
            videoManager.removeTasks(mid, itemId);
        }

        // An unknown task reads as PVR_DOWNLOAD_COUNT with no bytes, the values the callers
        // already use when the service is unreachable.
        @Override
        public int getVideoTaskState(String mid, String itemId) throws RemoteException {
            DownloadItem item = videoManager.getTask(mid, itemId);
            return (item == null ? DownloadState.PVR_DOWNLOAD_COUNT : item.getState()).getIndex();
        }

        @Override
        public long getVideoTaskSize(String mid, String itemId) throws RemoteException {
            DownloadItem item = videoManager.getTask(mid, itemId);
            return item == null ? 0 : item.getFileSize();
        }

        @Override
        public long getVideoTaskReceived(String mid, String itemId) throws RemoteException {
            DownloadItem item = videoManager.getTask(mid, itemId);
            return item == null ? 0 : item.getDownloadedBytes();
        }

        @Override
        public long getVideoTaskSpeed(String mid, String itemId) throws RemoteException {
            DownloadItem item = videoManager.getTask(mid, itemId);
            return item == null ? 0 : item.getSpeed();
        }

        @Override
        public void removeAllVideoTasks() throws RemoteException {
            videoManager.removeAllTasks();
        }

        @Override
        public void addGameTask(String taskJson) throws RemoteException {
            gameManager.insertTask(taskJson);
        }

        @Override
        public void startTask(String gameId) throws RemoteException {
            gameManager.resumeTask(gameId);
        }

        @Override
        public void stopTask(String gameId) throws RemoteException {
            gameManager.pauseTaskById(gameId);
        }

        @Override
        public String getGameTask(String gameId) throws RemoteException {
            GameDownloadEntity game = gameManager.findTaskById(gameId);
            return game == null ? null : game.toString();
        }

        @Override
        public int getGameTaskState(String gameId) throws RemoteException {
            GameDownloadEntity game = gameManager.findTaskById(gameId);
            return (game == null ? DownloadState.PVR_DOWNLOAD_COUNT : game.getDownloadState()).getIndex();
        }

        @Override
        public String getGameTasks() throws RemoteException {
            return gameManager.getTasksJson();
        }

        @Override
        public String readCache() throws RemoteException {
            return gameManager.getTasksJson();
        }
    };

    /**
     * Both engines load their task lists here, before any binder call can reach them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("FileDownloadService onCreate");
        videoManager = DownloadManager.getInstance(this);
        videoManager.start();
        gameManager = DownloadManager2.getInstance(this);
        gameManager.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Pausing stops the running downloads and removes the engines' receivers; the next onCreate
     * starts them again.
     */
    @Override
    public void onDestroy() {
        videoManager.pause();
        gameManager.pauseAll();
        super.onDestroy();
    }
}
