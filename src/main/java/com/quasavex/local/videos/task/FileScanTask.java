/*
 * Lists one directory and reports each entry to a handler, without descending. A subdirectory is
 * sent as its absolute path with code 20480. A file that VideoInfo.fromFile recognises is sent as
 * a VideoInfo with code 20481. Hidden names, names ending in a tilde, and directories excluded by
 * ScanFilter are skipped. The handler is held weakly; once it is collected, entries are still
 * walked but nothing is sent.
 */
package com.quasavex.local.videos.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quasavex.local.videos.helper.ScanFilter;
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.tools.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileScanTask implements Runnable {

    private String path;
    private WeakReference<Handler> handlerRef = null;

    public FileScanTask(Handler handler, String path) {
        this.path = path;
        handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void run() {
        // A null or empty path ends the task before any file access.
        if (TextUtils.isEmpty(path)) {
            Logger.debug("Scan path is empty:" + path);
            return;
        }
        File target_path;
        File[] files;
        target_path = new File(path);
        if (!target_path.exists()) {
            Logger.debug("Scan path is no exist:" + path);
            return;
        }
        files = target_path.listFiles();
        // listFiles returns null when the path is a file or cannot be read; an empty directory
        // gives an empty array, and the loop then sends nothing.
        if (files == null) {
            Logger.debug("Scan directory is empty:" + path);
            return;
        }
        //处理当前目录
        scanFiles(files);
    }


    private void scanFiles(File[] files) {
        for (File temp_file : files) {
            // The name checks come before the directory check, so hidden and temporary directories
            // are neither reported nor filtered.
            if (temp_file.getName().startsWith(".")) {
                Logger.debug("ignore hidden path:" + temp_file.getAbsolutePath());
                continue;
            }
            if (temp_file.getName().endsWith("~")) {
                Logger.debug("ignore temp path:" + temp_file.getAbsolutePath());
                continue;
            }
            // Subdirectories are only reported here; scanning them takes another task for that
            // path.
            if (temp_file.isDirectory()) {
                if (ScanFilter.isExcludedDir(temp_file)) {
                    Logger.debug("ignore path:" + temp_file.getAbsolutePath());
                    continue;
                }
                if (handlerRef != null && handlerRef.get() != null) {
                    Logger.debug("watch path" + temp_file.getAbsolutePath());
                    Message forMsg = Message.obtain();
                    // subdirectory found
                    forMsg.what = 20480;
                    forMsg.obj = temp_file.getAbsolutePath();
                    handlerRef.get().sendMessage(forMsg);
                }
            } else {
                //非目录
                VideoInfo video = VideoInfo.fromFile(temp_file);
                // A null from fromFile marks a file that is not taken as a video, and it is
                // skipped without a log entry.
                if (video == null) continue;
                if (handlerRef != null && handlerRef.get() != null) {
                    Logger.debug("find local video:" + video);
                    Message forMsg = Message.obtain();
                    // video file found
                    forMsg.what = 20481;
                    forMsg.obj = video;
                    handlerRef.get().sendMessage(forMsg);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "[FileScanTask scan path = " + path + "]";
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.debug("FileScanTask 被释放了");
    }
}
