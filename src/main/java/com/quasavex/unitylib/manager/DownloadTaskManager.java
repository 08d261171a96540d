/*
 * Holds a process-wide scheduled executor with three core threads, created once when the class is
 * initialized. InitRunnable calls the static init, which also triggers that initialization.
 */
package com.quasavex.unitylib.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DownloadTaskManager {
    public static ScheduledExecutorService executor;

    static {
        executor = Executors.newScheduledThreadPool(3);
    }

    public static void init() {
    }

    static class InitRunnable implements Runnable {
        @Override
        public void run() {
            DownloadTaskManager.init();
        }
    }
}
