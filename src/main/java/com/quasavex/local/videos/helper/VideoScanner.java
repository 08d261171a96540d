/*
 * One shared instance scans storage roots for videos and caches the results in a map keyed by play
 * URL. startScan posts one message per root to a Handler. The handler submits a FileScanTask per
 * root to the scan pool, stores each VideoInfo that comes back, and queues a FileCaptureTask for
 * it on the recognize pool. A status message triggers the scan-finished and recognize-finished
 * broadcasts and then shuts both pools down; the next startScan rebuilds them. Callers read the
 * cache through the sorted-list and lookup methods, and removing or clearing entries also deletes
 * their files.
 */
package com.quasavex.local.videos.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.quasavex.media.util.MovieTypeDetector;
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.local.videos.task.FileCaptureTask;
import com.quasavex.local.videos.task.FileScanTask;
import com.quasavex.local.videos.threadpool.FileScanThreadPool;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.storage.StorageUtils;
import com.quasavex.tools.log.Logger;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * [视频扫描和信息获取]
 */
public class VideoScanner {

    private static VideoScanner instance = null;
    private static final Object lock = new Object();
    private Context context = null;
    private FileScanThreadPool scanThreadPool = null;
    /**
     * shutdownThreadPools nulls both pools and initThreadPools recreates them, so they can be null
     * between a finished scan and the next startScan.
     */
    private FileScanThreadPool recognizeThreadPool = null;
    //缓存视频信息
    private Map<String, VideoInfo> movieInfos = new HashMap<>();
    //扫描结果回调
    private Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that builds the
        // instance, so getInstance must first run on a thread that has one; every case below,
        // including each write to movieInfos, runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20480:
                    if (scanThreadPool != null && null != msg.obj) {
                        // Each storage root becomes one FileScanTask, which is constructed with
                        // this Handler.
                        String filePath = msg.obj.toString();
                        scanThreadPool.submit(new FileScanTask(this, filePath));
                    }
                    break;
                case 20481:
                    VideoInfo tempMovieInfo = (VideoInfo) msg.obj;
                    // Entries are keyed by play URL, so a later result for the same URL replaces
                    // the earlier one; the info is then queued for recognition.
                    movieInfos.put(tempMovieInfo.getPlayUrl(), tempMovieInfo);
                    recognizeMovie(tempMovieInfo);
                    break;
                case 20485:
                    VideoInfo handleMovieInfo = (VideoInfo) msg.obj;
                    // Stores the info only; unlike the case above, it is not sent for recognition.
                    movieInfos.put(handleMovieInfo.getPlayUrl(), handleMovieInfo);
                    break;
                case 20482:
                    if (scanThreadPool != null) {
                        // Clearing the scanning flag makes the scan-finished broadcast fire once,
                        // and it also lets the second check below pass within the same message.
                        if (scanThreadPool.isScanning() && scanThreadPool.getActiveCount() == 0) {
                            removeMessages(20482);
                            scanThreadPool.setScanning(false);
                            Logger.debug("afterExecute complete threadPool");
                            context.sendBroadcast(new Intent("com.quasavex.local.video.scan.finish"));
                        }
                        // Runs only after scanning has ended; when the recognize pool is also
                        // idle, both pools are shut down and set to null, so later status messages
                        // stop at the null check above.
                        if (!scanThreadPool.isScanning() && recognizeThreadPool.getActiveCount() == 0) {
                            removeMessages(20482);
                            Logger.debug("afterExecute complete cachedThreadPool");
                            context.sendBroadcast(new Intent("com.quasavex.local.video.recognize.finish"));
                            shutdownThreadPools();
                        }
                    }
                    break;

                case 16395:
                    // This local list shadows the movieInfos field: it is the snapshot from
                    // clearMovieInfos, so the loop deletes files for entries already removed from
                    // the map and empties only the snapshot.
                    List<VideoInfo> movieInfos = (List<VideoInfo>) msg.obj;
                    if (!CollectionUtils.isEmpty(movieInfos)) {
                        for (Iterator<VideoInfo> it = movieInfos.iterator(); it.hasNext(); ) {
                            VideoInfo movieInfo = it.next();
                            movieInfo.deleteFiles();
                            it.remove();
                        }
                    }
                    break;
            }
        }
    };
    private StorageManager storageManager;
    private String usbOtgPath;//OTG
    private String secondaryStoragePath;//SDCard

    /**
     * [构造函数]
     *
     * @param context
     */
    private VideoScanner(Context context) {
        this.context = context.getApplicationContext();
        initThreadPools();
        storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        initStoragePaths();
    }

    /**
     * [单例获取接口]
     *
     * @param context
     * @return
     */
    public static VideoScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                instance = new VideoScanner(context);
            }
        }
        return instance;
    }

    private void initThreadPools() {
        if (scanThreadPool == null) {
            scanThreadPool = new FileScanThreadPool(8, 8,
                    0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            scanThreadPool.setHandler(handler);
        }
        if (recognizeThreadPool == null) {
            recognizeThreadPool = new FileScanThreadPool(8, 8,
                    0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            recognizeThreadPool.setHandler(handler);
        }
    }

    private void initStoragePaths() {
        // Index 1 is taken as the secondary card and index 2 as the OTG device; for example, a
        // two-element array sets secondaryStoragePath to its second path and usbOtgPath to an
        // empty string, while a null array leaves both fields unchanged.
        String[] mPaths = StorageUtils.getStoragePaths(context, storageManager);
        if (mPaths != null) {
            for (String mExternalStorePath : mPaths) {
                Logger.warn("storage Dir :" + mExternalStorePath + "\n");
            }

            secondaryStoragePath = mPaths.length > 1 ? mPaths[1] : "";
            usbOtgPath = mPaths.length > 2 ? mPaths[2] : "";
        }
    }

    /**
     * [获取排序后视频列表 - 大小]
     *
     * @return
     */
    public List<VideoInfo> getMoviesSortedBySize() {
        // Sorts a copy of the map's values, smallest size first, so the map is untouched and each
        // call returns a new list.
        List<VideoInfo> sortList = new ArrayList<>(movieInfos.values());
        Collections.sort(sortList, new SizeComparator());
        return sortList;
    }

    /**
     * [获取排序后视频列表 - 名称]
     *
     * @return
     */
    public List<VideoInfo> getMoviesSortedByName() {
        List<VideoInfo> sortList = new ArrayList<>(movieInfos.values());
        Collections.sort(sortList, new TitleComparator());
        return sortList;
    }

    /**
     * [人工识别加载视频信息]
     */
    public VideoInfo handleManualMovieType(String path, int videoTypeManual) {
        VideoInfo tempMovieInfo = null;
        if (!TextUtils.isEmpty(path)) {

            // A type detected from the path wins over the manual choice; the manual index is used
            // only when detection returns -1, and it must be a valid index into MovieType.values()
            // or the array access throws.
            int videoTypeIndex = MovieTypeDetector.detectType(path);
            // Lookup is by path, so an entry is found only when the path equals the play URL it
            // was stored under; with no entry, nothing changes and null is returned.
            tempMovieInfo = getMovieInfo(path);

            if (tempMovieInfo != null) {
                if (-1 != videoTypeIndex) {
                    tempMovieInfo.setType(MovieType.values()[videoTypeIndex]);
                } else {
                    tempMovieInfo.setType(MovieType.values()[videoTypeManual]);
                    movieInfos.put(path, tempMovieInfo);

                    tempMovieInfo = getMovieInfo(path);
                    if (tempMovieInfo != null) {
                        Logger.debug("dana, handleManualMovieTypeRecognizied videoTypeManual ="
                                + videoTypeManual + ",getMovieType :" + tempMovieInfo.getType().getIndex());
                    }
                }
            }
        }

        return tempMovieInfo;
    }

    /**
     * [获取识别后的视频文件信息]
     *
     * @param key
     * @return
     */
    public synchronized VideoInfo getMovieInfo(String key) {
        VideoInfo movieInfo = null;
        if (!TextUtils.isEmpty(key) && movieInfos.containsKey(key)) {
            movieInfo = movieInfos.get(key);
        }
        return movieInfo;
    }

    /**
     * [删除视频文件信息]
     *
     * @param key
     */
    public synchronized void removeMovieInfo(String key) {
        if (!TextUtils.isEmpty(key) && movieInfos.containsKey(key)) {
            VideoInfo movieInfo = movieInfos.get(key);
            movieInfos.remove(key);
            // The entry leaves the map before its files are deleted, all while this object's lock
            // is held.
            movieInfo.deleteFiles();
        }
    }

    /**
     * [清空视频文件信息]
     */
    public synchronized void clearMovieInfos() {
        // Values are copied before the clear so the handler gets its own list; file deletion then
        // happens later on the handler's thread, not while this lock is held.
        List<VideoInfo> movieInfos = new ArrayList<>(this.movieInfos.values());
        this.movieInfos.clear();
        Message msg = Message.obtain();
        msg.what = 16395;
        msg.obj = movieInfos;
        handler.sendMessage(msg);
    }

    public synchronized void startScan() {
        initThreadPools();
        // A second call during an active scan lands in the else branch, because the flag is set
        // before any root message is posted.
        if (scanThreadPool != null && !scanThreadPool.isScanning()) {
            //执行媒体文件扫描
            initStoragePaths();
            scanThreadPool.setScanning(true);
            movieInfos.clear();
            // The roots are posted in this order and the handler takes them in the same order, so
            // OTG paths reach the scan pool first.
            scanOtgDirectories();//扫描OTG路径
            scanSecondaryStorage();//扫描SDCard
            scanExternalStorage();//扫描自带内存路径
        } else {
            Logger.debug("watch thread is not created or isScanning");
        }
    }

    private void scanOtgDirectories() {
        if (Build.MODEL.contains("Pico Neo") || Build.MODEL.contains("Falcon")) {
            Logger.debug("Falcon scan OTG Directory");
            Message msg = Message.obtain();
            msg.what = 20480;
            msg.obj = "mnt/media_rw/";
            handler.sendMessage(msg);
        }

        if (!TextUtils.isEmpty(usbOtgPath)) {
            //扫描外接USB
            Logger.debug("scan USB OTG Directory , USB OTG path :" + usbOtgPath);
            Message msg1 = Message.obtain();
            msg1.what = 20480;
            // A subfolder is appended to the root, so a root of /x is scanned as /x/PICO; the
            // secondary card below is handled the same way.
            msg1.obj = usbOtgPath + "/PICO";
            handler.sendMessage(msg1);
        }
    }

    private void scanExternalStorage() {
        Logger.debug("scan External Storage Directory");
        Message msg2 = Message.obtain();
        msg2.what = 20480;
        msg2.obj = Environment.getExternalStorageDirectory().getAbsolutePath();
        handler.sendMessage(msg2);
    }

    private void scanSecondaryStorage() {
        if (!TextUtils.isEmpty(secondaryStoragePath)) {
            //扫描SD卡
            Logger.debug("scan External Storage 2 Directory , sd card or usb OTG path :" + secondaryStoragePath);
            Message msg3 = Message.obtain();
            msg3.what = 20480;
            msg3.obj = secondaryStoragePath + "/PICO";
            handler.sendMessage(msg3);
        }
    }

    public void release() {
        // A null token removes every pending message and callback, so queued roots and status
        // messages are dropped before the pools stop.
        handler.removeCallbacksAndMessages(null);
        shutdownThreadPools();
    }

    private void shutdownThreadPools() {
        if (scanThreadPool != null) {
            scanThreadPool.setScanning(false);
            // shutdownNow interrupts running tasks and returns the ones not yet started; those are
            // only counted for the log and never run.
            List<Runnable> listRunnableScan = scanThreadPool.shutdownNow();
            Logger.debug("destroy scaner test: " + listRunnableScan.size());
            scanThreadPool = null;
        }

        if (recognizeThreadPool != null) {
            List<Runnable> listRunnableRecognized = recognizeThreadPool.shutdownNow();
            Logger.debug("destroy scaner test: " + listRunnableRecognized.size());
            recognizeThreadPool = null;
        }
    }

    private void recognizeMovie(VideoInfo movieInfo) {
        // Once the pool is shut down, the info stays in the map but is never sent for recognition.
        if (movieInfo != null && recognizeThreadPool != null) {
            recognizeThreadPool.execute(new FileCaptureTask(context, handler, movieInfo));
        }
    }

    /**
     * [视频大小比较器]
     */
    private class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            VideoInfo ft1 = (VideoInfo) o1;
            VideoInfo ft2 = (VideoInfo) o2;
            return compareSizes(ft1, ft2);
        }

        public int compareSizes(VideoInfo ft1, VideoInfo ft2) {
            // Orders by file size, smallest first, and equal sizes compare as 0.
            if (ft1.getSize() == ft2.getSize()) {
                return 0;
            }
            return ft1.getSize() < ft2.getSize() ? -1 : 1;
        }
    }

    /**
     * [视频名称比较器]
     */
    public class TitleComparator implements Comparator {

        private RuleBasedCollator cmp = null;

        /**
         * The Locale.CHINA collator orders titles by that locale's collation rules rather than by
         * raw char values.
         */
        public TitleComparator() {
            //使用中文排序规则
            cmp = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
        }

        @Override
        public int compare(Object o1, Object o2) {
            VideoInfo ft1 = (VideoInfo) o1;
            VideoInfo ft2 = (VideoInfo) o2;
            return compareTitles(ft1, ft2);
        }

        public int compareTitles(VideoInfo ft1, VideoInfo ft2) {
            return cmp.compare(ft1.getTitle(), ft2.getTitle());
        }
    }
}
