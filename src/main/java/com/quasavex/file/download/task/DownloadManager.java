/*
 * Keeps a process-wide queue of video download items, stored through the download DAO, and moves
 * them between waiting, running, paused and completed states. Moving an item to running puts a
 * fresh random uuid in currentUuid and starts a resolver. onFindUrlCompleted then launches a
 * DownloadRequest tagged with that uuid. The DownloadListener callbacks ignore, abort or finish
 * work depending on whether their uuid still equals currentUuid. Every state change made through
 * setTaskState is saved and broadcast as JSON. Network, mobile-data permission and shutdown
 * receivers post codes to the handler, which pauses or restarts the running item. start must run
 * before the queue is used, and pause halts everything until start runs again.
 */
package com.quasavex.file.download.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.PlayCapability;
import com.quasavex.database.download.VideoResolution;
import com.quasavex.database.download.VideoResolutions;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.file.download.callback.UrlResolveCallback;
import com.quasavex.file.download.resolve.DownloadUrlResolver;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.storage.StorageUtils;
import com.quasavex.tools.download.DownloadListener;
import com.quasavex.tools.download.DownloadRequest;
import com.quasavex.tools.listener.ShutdownListener;
import com.quasavex.tools.listener.WLANPermissionsListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager implements UrlResolveCallback, DownloadListener {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built manager.
     */
    private static volatile DownloadManager instance = null;
    private static final Object lock = new Object();
    /**
     * Uuid of the only resolve/download generation whose callbacks may act; null makes every
     * in-flight resolver and request stale.
     */
    private String currentUuid = null;
    private Context context = null;
    /**
     * Set by pause and cleared by start; while set, data callbacks throw and failure or completion
     * callbacks do not advance the queue.
     */
    private boolean paused = false;
    private OkHttpClient httpClient = null;
    private NetworkListener networkListener;
    /**
     * Null until start loads the stored rows. New items go in at index 0, so the finders, which
     * return the first match, prefer the most recently added item.
     */
    private List<DownloadItem> taskList = null;
    private WLANPermissionsListener wlanPermissionsListener;
    private ShutdownListener shutdownListener;
    /**
     * Bound to the looper of the thread that builds the manager; the three receivers post their
     * codes here, and row and file deletion for removed items is deferred here too.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 网络变化
                case 12291:
                    onNetworkChanged(msg.arg1);
                    break;
                // 数据网络下载权限变化
                case 16384:
                    Logger.error("wlan Permission  " + (msg.arg1 == 1));
                    pauseIfMobileDisabled(msg.arg1 == 1);
                    break;
                // 关机
                case 16386:
                    pause();
                    break;
                // 清理已移除的下载项
                case 16394:
                    // Items here were already taken out of taskList under the lock. Each one's
                    // state is set directly to user-paused, without saving or broadcasting, so a
                    // callback still holding it as its tag sees a non-running item and stops. Then
                    // its row, temp file and video file are deleted; an empty list does nothing.
                    @SuppressWarnings("unchecked")
                    List<DownloadItem> oldItems = (List<DownloadItem>) msg.obj;
                    for (Iterator<DownloadItem> iterator = oldItems.iterator(); iterator.hasNext(); ) {
                        DownloadItem item = iterator.next();
                        item.setState(DownloadState.PVR_DOWNLOAD_USER_PAUSE);
                        iterator.remove();
                        DatabaseManager.getDownloadDao(DownloadManager.this.context).delete(item.getMid(),item.getItemId());
                        FileUtils.deleteFileIfExists(item.getTempPath());
                        FileUtils.deleteFileIfExists(item.getVideoPath());
                    }
                    break;
            }
        }
    };

    private DownloadManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on lock; the context passed to any call after the first is ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Call before anything that touches taskList. Receivers are registered only if not already
     * registered, but each call reloads taskList from the database and replaces the in-memory
     * items.
     */
    public void start() {
        paused = false;
        createHttpClient();
        registerReceivers();
        taskList = DatabaseManager.getDownloadDao(context).queryAll();
    }

    private void createHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);//connect-timeout
        okHttpClientBuilder.readTimeout(15, TimeUnit.SECONDS);//socket-timeout
        httpClient = okHttpClientBuilder.build();
    }

    /**
     * Each listener is created and registered only while its field is null; unregisterReceivers
     * nulls them again, so start after pause registers fresh ones.
     */
    private void registerReceivers() {
        if (networkListener == null) {
            networkListener = new NetworkListener(handler);
            context.registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
        if (wlanPermissionsListener == null) {
            wlanPermissionsListener = new WLANPermissionsListener(handler);
            context.registerReceiver(wlanPermissionsListener, WLANPermissionsListener.createFilter());
        }
        if (shutdownListener == null) {
            shutdownListener = new ShutdownListener(handler);
            context.registerReceiver(shutdownListener, ShutdownListener.getIntentFilter());
        }
    }

    private void unregisterReceivers() {
        if (networkListener != null) {
            context.unregisterReceiver(networkListener);
            networkListener = null;
        }

        if (wlanPermissionsListener != null) {
            context.unregisterReceiver(wlanPermissionsListener);
            wlanPermissionsListener = null;
        }

        if (shutdownListener != null) {
            context.unregisterReceiver(shutdownListener);
            shutdownListener = null;
        }
    }

    /**
     * Puts the item at the head of the queue and the database, and deletes any leftover temp and
     * video files at its paths so it starts from zero bytes. It starts the item at once only if
     * nothing is running; otherwise the item keeps whatever state it was parsed with. Returns
     * false only for a null item.
     */
    private synchronized boolean enqueueTask(DownloadItem task) {
        boolean result = false;
        if (task != null) {
            taskList.add(0, task);
            DatabaseManager.getDownloadDao(context).insert(task);
            FileUtils.deleteFileIfExists(task.getTempPath());
            FileUtils.deleteFileIfExists(task.getVideoPath());
            if (findRunningTask() == null) {
                setTaskState(task, DownloadState.PVR_DOWNLOAD_RUN);
            } else {
                Logger.error("已存正在下载的项目  thread id = " + Thread.currentThread().getId());
            }
            result = true;
        } else {
            Logger.error("添加下载项目失败");
        }
        return result;
    }

    /**
     * Returns true with no change for a running or completed item, and false for null. Otherwise
     * the running item is demoted to waiting and this one is started; the new uuid makes the
     * demoted item's request stop at its next callback.
     */
    private boolean startTask(DownloadItem task) {
        if (task == null) {
            return false;
        }
        if (task.getState() == DownloadState.PVR_DOWNLOAD_RUN || task.getState() == DownloadState.PVR_DOWNLOAD_COMPLETED) {
            return true;
        }
        currentUuid = null;
        setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_WAIT);
        setTaskState(task, DownloadState.PVR_DOWNLOAD_RUN);
        return true;
    }

    /**
     * Only a running item can be paused; any other state returns false. After the pause, the first
     * waiting item is started only when the network type is 2, the value onNetworkChanged handles
     * as Wifi.
     */
    private boolean pauseTask(DownloadItem task) {
        boolean result = false;
        if (task != null && task.getState() == DownloadState.PVR_DOWNLOAD_RUN) {
            currentUuid = null;
            setTaskState(task, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
            if (NetworkUtils.getNetworkType(context) == 2) {
                setTaskState(findWaitingTask(), DownloadState.PVR_DOWNLOAD_RUN);
            }
            result = true;
        }
        return result;
    }

    /**
     * Priority order: an item still marked running is restarted under a new uuid, then the first
     * network-paused item, then the first waiting item. If none of these exists, nothing happens.
     */
    private void startNextTask() {
        DownloadItem task = findRunningTask();
        if (task != null) {
            setTaskState(task, DownloadState.PVR_DOWNLOAD_RUN);
        } else {
            task = findNetworkPausedTask();
            if (task != null) {
                setTaskState(task, DownloadState.PVR_DOWNLOAD_RUN);
            } else {
                task = findWaitingTask();
                if (task != null) {
                    setTaskState(task, DownloadState.PVR_DOWNLOAD_RUN);
                }
            }
        }
    }

    /**
     * Returns the first item with this mid, or null for an empty mid or no match. The match is
     * also passed to resetMissingCompletedTask, so a plain lookup can change its state, save it
     * and broadcast it.
     */
    private synchronized DownloadItem findTaskByMid(String mid) {
        DownloadItem result = null;
        if (!TextUtils.isEmpty(mid)) {
            for (DownloadItem item : taskList) {
                if (mid.equals(item.getMid())) {
                    result = item;
                    resetMissingCompletedTask(item);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Like findTaskByMid but both ids must match; an empty value for either gives null.
     */
    private synchronized DownloadItem findTaskByMidAndItemId(String mid, String itemId) {
        DownloadItem result = null;
        if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(itemId)) {
            for (DownloadItem item : taskList) {
                if (mid.equals(item.getMid()) && itemId.equals(item.getItemId())) {
                    result = item;
                    resetMissingCompletedTask(item);
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Returns null for an empty mid and an empty list when nothing matches, so callers must handle
     * both cases.
     */
    private synchronized List<DownloadItem> findTasksByMid(String mid) {
        List<DownloadItem> result;
        if (TextUtils.isEmpty(mid)) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (DownloadItem item : taskList) {
                if (mid.equals(item.getMid())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The state finders scan in queue order and return the first item in the given state, or null.
     */
    private synchronized DownloadItem findRunningTask() {
        for (DownloadItem item : taskList) {
            if (item.getState() == DownloadState.PVR_DOWNLOAD_RUN) {
                return item;
            }
        }
        return null;
    }

    private synchronized DownloadItem findNetworkPausedTask() {
        for (DownloadItem item : taskList) {
            if (item.getState() == DownloadState.PVR_DOWNLOAD_NETWORK_PAUSE) {
                return item;
            }
        }
        return null;
    }

    private synchronized DownloadItem findWaitingTask() {
        for (DownloadItem item : taskList) {
            if (item.getState() == DownloadState.PVR_DOWNLOAD_WAIT) {
                return item;
            }
        }
        return null;
    }

    /**
     * A completed item whose video file no longer exists goes back to zero downloaded bytes and
     * user-paused, so it is no longer reported as finished.
     */
    private void resetMissingCompletedTask(DownloadItem item) {
        if (item.getState() == DownloadState.PVR_DOWNLOAD_COMPLETED && !FileUtils.fileExists(item.getVideoPath())) {
            item.setDownloadedBytes(0L);
            setTaskState(item, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
        }
    }

    /**
     * Sent from onDataReceived just before the item is paused for lack of space.
     */
    private void notifyDiskFull() {
        Intent intent = new Intent("com.quasavex.wing.download.disk.full.notify");
        context.sendBroadcast(intent);
    }

    /**
     * Receivers get one string extra holding JSON with the state index, total and current bytes,
     * speed, mid and itemId. On a JSONException the trace is printed and no broadcast is sent.
     */
    private void broadcastStateChanged(DownloadItem item) {
        if (item != null) {
            try {
                Intent intent = new Intent("com.quasavex.wing.download.state.changed");

                /*
                 * 当前状态，code查阅DownloadState
                 */
                JSONObject json = new JSONObject();
                json.put("state", item.getState().getIndex());
                // 总字节数
                json.put("total", item.getFileSize());
                // 当前下载字节数
                json.put("current", item.getDownloadedBytes());
                // 速度
                json.put("speed", item.getSpeed());
                // 视频mid
                json.put("mid", item.getMid());
                // item id
                json.put("itemId", item.getItemId());

                intent.putExtra("DOWNLOADER_STATE_CHANGED_KEY", json.toString());
                context.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null item is ignored, so callers pass finder results straight in. Waiting, paused and
     * completed states zero the speed. Running creates a new currentUuid and starts a resolver
     * with this manager as callback, which makes every earlier resolver and request stale, even
     * when the same item is restarted. The item is then partially saved and broadcast.
     */
    private void setTaskState(DownloadItem item, DownloadState state) {
        if (item != null) {
            item.setState(state);
            switch (state) {
                case PVR_DOWNLOAD_WAIT:
                    item.setSpeed(0);
                    break;
                case PVR_DOWNLOAD_RUN:
                    currentUuid = UUID.randomUUID().toString();
                    Logger.debug("开始查找URL： " + currentUuid);
                    new DownloadUrlResolver(context, currentUuid, this, item).start();
                    break;
                case PVR_DOWNLOAD_USER_PAUSE:
                    item.setSpeed(0);
                    break;
                case PVR_DOWNLOAD_COMPLETED:
                    item.setSpeed(0);
                    break;
                case PVR_DOWNLOAD_NETWORK_PAUSE:
                    item.setSpeed(0);
                    break;
                default:
                    break;
            }
            DatabaseManager.getDownloadDao(context).updatePartial(item);
            broadcastStateChanged(item);
        }
    }

    /**
     * Pauses the running item and unregisters the receivers, so network and shutdown events go
     * unhandled until start runs again. The paused flag makes in-flight callbacks stop without
     * advancing the queue.
     */
    public void pause() {
        paused = true;
        setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_USER_PAUSE);
        unregisterReceivers();
    }

    public boolean addTaskFromJson(String params) {
        Logger.verbose("insertDownloadTask json =" + params);
        DownloadItem downloadItem = DownloadItem.fromJsonString(params);
        Logger.verbose("insertDownloadTask  model =" + downloadItem);
        return enqueueTask(downloadItem);
    }

    /**
     * An empty itemId selects the first item with this mid; otherwise both ids must match.
     */
    public boolean startTaskById(String mid, String itemId) {
        return startTask(TextUtils.isEmpty(itemId) ? findTaskByMid(mid):findTaskByMidAndItemId(mid, itemId));
    }

    public boolean pauseTaskById(String mid, String itemId) {
        return pauseTask(TextUtils.isEmpty(itemId) ? findTaskByMid(mid) : findTaskByMidAndItemId(mid, itemId));
    }

    /**
     * Under the lock, removes the matching items from taskList and deletes their thumbnails, then
     * posts them to the handler, which deletes their rows and files. Returns true even when
     * nothing matched, in which case an empty list is posted.
     */
    public synchronized boolean removeTasks(String mid, String itemId) {
        List<DownloadItem> deletedMList = new ArrayList<>();
        if (TextUtils.isEmpty(itemId)) {
            List<DownloadItem> downloadItems = findTasksByMid(mid);
            if (downloadItems != null) {
                taskList.removeAll(downloadItems);
                for (DownloadItem item : downloadItems) {
                    item.deleteThumbnail();
                }
                deletedMList.addAll(downloadItems);
            }
        } else {
            DownloadItem downloadItem = findTaskByMidAndItemId(mid,itemId);
            if (downloadItem != null) {
                taskList.remove(downloadItem);
                downloadItem.deleteThumbnail();
                deletedMList.add(downloadItem);
            }
        }
        Message message = Message.obtain();
        message.what = 16394;
        message.obj = deletedMList;
        handler.sendMessage(message);
        return true;
    }

    /**
     * Copies the list before clearing it so the handler still receives every removed item.
     */
    public synchronized void removeAllTasks() {
        List<DownloadItem> deletedMList = new ArrayList<>();
        deletedMList.addAll(taskList);
        for (DownloadItem item : taskList) {
            item.deleteThumbnail();
        }
        taskList.clear();
        Message message = Message.obtain();
        message.what = 16394;
        message.obj = deletedMList;
        handler.sendMessage(message);
    }

    public boolean hasTask(String mid,String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return findTaskByMid(mid) != null;
        } else {
            return findTaskByMidAndItemId(mid,itemId) != null;
        }
    }

    /**
     * Returns null when the queue is unloaded or empty, otherwise a JSON array of the items,
     * skipping any whose toJsonObject is null. Each item is first checked for a vanished video
     * file, so this call can change state.
     */
    public synchronized String getTasksJson() {
        if (taskList == null || taskList.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        for (DownloadItem item : taskList) {
            resetMissingCompletedTask(item);
            json = item.toJsonObject();
            if (json != null) {
                jsonArray.put(json);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Same as getTasksJson but limited to one mid; an empty mid or no match gives null.
     */
    public synchronized String getTasksJsonByMid(String mid) {

        List<DownloadItem> downloadItems = findTasksByMid(mid);
        if (downloadItems == null || downloadItems.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        for (DownloadItem item : downloadItems) {
            resetMissingCompletedTask(item);
            json = item.toJsonObject();
            if (json != null) {
                jsonArray.put(json);
            }
        }

        return jsonArray.toString();
    }

    public DownloadItem getTask(String mid,String itemId) {
        return TextUtils.isEmpty(itemId) ? findTaskByMid(mid) : findTaskByMidAndItemId(mid, itemId);
    }

    /************************* DownloadListener *************************/

    @Override
    public void onDownloadStarted(DownloadRequest request, Object tag, String uuid, long totalsize) throws IOException {
        // Adding downloadedBytes to totalsize treats totalsize as the bytes after the resume
        // offset. The first time, fileSize is set to that sum: 1,000 bytes on disk plus 4,000
        // remaining gives 5,000. A later resume with 3,000 on disk must report 2,000. Any other
        // sum clears the local files and counters, pauses the item and throws.
        Logger.debug("开始下载UUID ：" + uuid);
        Logger.debug("开始下载当前UUID ：" + currentUuid);
        DownloadItem item = (DownloadItem) tag;
        // A superseded request is stopped by throwing directly, without a state change, since its
        // item may already be running under a newer uuid.
        if (!uuid.equals(currentUuid)) {
            throw new IOException("Content type Error");
        }
        // Paused manager or an item no longer running: the item is marked user-paused and
        // abortDownload throws.
        if (paused || !uuid.equals(currentUuid) || item.getState() != DownloadState.PVR_DOWNLOAD_RUN) {
            abortDownload(request, item);
        }
        if (item.getFileSize() == 0) {
            item.setFileSize(item.getDownloadedBytes() + totalsize);
            DatabaseManager.getDownloadDao(context).updatePartial(item);
            broadcastStateChanged(item);
        } else if (item.getDownloadedBytes() + totalsize != item.getFileSize()) {
            Logger.error("服务器文件变化,清除本地文件，暂停下载  getCurrentsize = " + item.getDownloadedBytes());
            Logger.error("服务器文件变化,清除本地文件，暂停下载  totalsize = " + totalsize);
            Logger.error("服务器文件变化,清除本地文件，暂停下载  getTotalsize = " + item.getFileSize());
            Logger.error("服务器文件变化,清除本地文件，暂停下载  mid = " + item.getMid() + " itemid = " + item.getItemId());
            FileUtils.deleteFileIfExists(item.getTempPath());
            FileUtils.deleteFileIfExists(item.getVideoPath());
            item.setDownloadedBytes(0);
            item.setFileSize(0);
            abortDownload(request, item);
        }
    }

    /**
     * Each chunk from the current generation is appended to the temp file, counted and saved. A
     * stale uuid, a pause or a non-running item throws without any state change. A full disk or a
     * failed write pauses the item, then throws.
     */
    @Override
    public void onDataReceived(DownloadRequest request, Object tag, String uuid, byte[] buffer, int numread) throws IOException {
        if (!uuid.equals(currentUuid)) {
            Logger.debug("读取UUID ：" + uuid + "\n" + " 读取当前UUID ：" + currentUuid);
        }
        DownloadItem item = (DownloadItem) tag;
        if (paused || !uuid.equals(currentUuid) || item.getState() != DownloadState.PVR_DOWNLOAD_RUN) {
            throw new IOException("Content type Error");
        }
        // Recreated before every write so appending still works if the download directory was
        // removed.
        FileUtils.createDirectory(QuasaVexPaths.videoDownloadDir);
        if (!StorageUtils.hasEnoughSpace()) {
            Logger.info("磁盘剩余空间不足50M，暂停下载  mid = " + item.getMid() + " itemid = " + item.getItemId());
            notifyDiskFull();
            abortDownload(request, item);
        } else if (!FileUtils.appendBytes(item.getTempPath(), buffer, numread)) {
            Logger.info("文件写入失败，暂停下载  mid = " + item.getMid() + " itemid = " + item.getItemId());
            abortDownload(request, item);
        } else {
            item.setDownloadedBytes(item.getDownloadedBytes() + numread);
            DatabaseManager.getDownloadDao(context).updatePartial(item);
            long newTimes = new Date().getTime();
            // rangeStart holds the previous chunk's time and rangeEnd the last broadcast's time.
            // Speed is this chunk divided by the gap since the previous one: 8,192 bytes 200 ms
            // later gives 8192 / 0.2 = 40,960 bytes per second, and a zero gap counts as 1 ms. The
            // database is updated on every chunk, but a broadcast goes out only once 1.5 seconds
            // or more have passed.
            double delta = (newTimes - item.getRangeEnd()) / 1000.0;
            double cost = (newTimes - item.getRangeStart());
            cost = cost == 0 ? 1 : cost;
            long currentspeed = (long) (numread / (cost / 1000.0));
            item.setSpeed(currentspeed);
            item.setRangeStart(newTimes);
            if (delta >= 1.5) {
                item.setRangeEnd(newTimes);
                broadcastStateChanged(item);
            }
        }
    }

    /**
     * Only the current, unpaused generation acts. A running item becomes user-paused, and on
     * network type 2 the queue moves on; failures of stale requests are only logged.
     */
    @Override
    public void onDownloadFailed(DownloadRequest request, Object tag, String uuid) {
        Logger.debug("下载失败UUID ：" + uuid);
        Logger.debug("下载失败当前UUID ：" + currentUuid);
        DownloadItem item = (DownloadItem) tag;
        Logger.info("下载失败  mid = " + item.getMid() + " itemid = " + item.getItemId() + "status = " + item.getState());
        Logger.info("下载失败  Currentsize = " + item.getDownloadedBytes() + " Totalsize = " + item.getFileSize());
        if (!paused && uuid.equals(currentUuid)) {
            if (DownloadState.PVR_DOWNLOAD_RUN == item.getState()) {
                setTaskState(item, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
            }
            if (NetworkUtils.getNetworkType(context) == 2) {
                // 文件下载失败后开启下一个下载任务
                Logger.info("开始下一个");
                startNextTask();
            }
        }
    }

    /**
     * The temp file is renamed to the video path and the item marked completed whatever the uuid.
     * Only the current, unpaused generation on network type 2 starts the next task.
     */
    @Override
    public void onDownloadCompleted(DownloadRequest request, Object tag, String uuid) {
        DownloadItem item = (DownloadItem) tag;
        Logger.info("下载完成  mid = " + item.getMid() + " itemid = " + item.getItemId());
        FileUtils.renameFile(item.getTempPath(), item.getVideoPath());
        setTaskState(item, DownloadState.PVR_DOWNLOAD_COMPLETED);
        if (!paused && uuid.equals(currentUuid) && NetworkUtils.getNetworkType(context) == 2) {
            startNextTask();
        }
    }

    /**
     * Marks the item user-paused and then always throws, so no code after an abortDownload call in
     * the callbacks runs.
     */
    private void abortDownload(DownloadRequest request, DownloadItem item) throws IOException {
        setTaskState(item, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
        throw new IOException("Content type Error");
    }

    /*************************** UrlResolveCallback ****************************/

    @Override
    public void onFindUrlCompleted(String uuid, VideoResolutions videoResolutions, DownloadItem item) {
        // Acts only when the uuid is current and the item is still running. Without a cached
        // PlayCapability, the stored download-resolution setting (default 2) picks the resolution;
        // with one, the fallback resolution is used. With no usable play URL, the item is paused
        // and, when not paused and on network type 2, the queue moves on.
        Logger.debug("结束查找URL，查找UUID ：" + uuid);
        Logger.debug("结束查找URL，当前UUID ：" + currentUuid);
        if (uuid.equals(currentUuid) && item.getState() == DownloadState
                .PVR_DOWNLOAD_RUN) {
            VideoResolution downloadResolution;
            if (PlayCapability.loadFromCache(context) == null) {
                int resolutionValue = DatabaseManager.getSettingDao(context.getApplicationContext()).getInt
                        ("key_DOWNLOAD_VIDEO_RESOLUTION", 2);
                Logger.debug("robin, findDownloadUrlCompleted from DB resolutionValue = " + resolutionValue);
                downloadResolution = videoResolutions.getDownloadResolution(resolutionValue);
            } else {
                downloadResolution = videoResolutions.getFallbackResolution();
            }
            if (downloadResolution == null || TextUtils.isEmpty(downloadResolution.getPlayUrl())
                    ) {

                Logger.error("URL 转换失败无法下载，none resolution of the <= default max video cached ");
                setTaskState(item, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
                if (!paused && NetworkUtils.getNetworkType(context) == 2) {
                    startNextTask();
                }

            } else {
                // Resumes from the temp file's size: a 3,000-byte temp file makes the request
                // start at offset 3,000, and new chunks are appended after it. Both timing marks
                // restart now, so the first speed and broadcast interval are measured from this
                // start.
                item.setDownloadedBytes(FileUtils.getFileSizeByPath(item.getTempPath()));
                item.setSpeed(0);
                item.setRangeStart(new Date().getTime());
                item.setRangeEnd(new Date().getTime());
                item.setDescription(downloadResolution.getPlayUrl());
                item.setEncodeType(downloadResolution.getEncodeType());
                item.setCodecType(downloadResolution.getCodecType());
                item.setResolution(downloadResolution.getResolution());
                new DownloadRequest(httpClient, item, uuid, this).start(downloadResolution.getDownloadPath(), item.getDownloadedBytes());
            }
        }
    }


    /**
     * 不允许使用数据网络且当前不是Wifi时，暂停正在下载的项
     */
    private void pauseIfMobileDisabled(boolean allow) {
        // Pauses the running item only when permission is withdrawn and the network type is not 2;
        // granting permission restarts nothing.
        if (!allow && NetworkUtils.getNetworkType(context) != 2) {
            Logger.info("禁止数据网络下缓存，暂停之前的下载项");
            setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_USER_PAUSE);
        }
    }

    /**
     * 监听网络变化,自动暂停或者缓存
     */
    private void onNetworkChanged(int networkFlag) {
        // Types 0 and 1 pause the running item. Type 2 clears the uuid and restarts the running
        // item's resolve under a new uuid, so a request begun on the previous network stops at its
        // next callback. With nothing running, type 2 does nothing; other values are ignored.
        int type = networkFlag;
        switch (type) {
            case 0:
                Logger.info("网络断开，暂停之前的下载项");
                setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_USER_PAUSE);
                break;
            case 1:
                Logger.info("数据网络，暂停之前的下载项");
                setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_USER_PAUSE);
                break;
            case 2:
                Logger.info("Wifi网络，切换网络下载");
                currentUuid = null;
                setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_RUN);
                break;
            default:
                break;
        }
    }
}
