package com.quasavex.unitylib.manager;

class DownloadTaskManager$1 implements Runnable {
    @Override
    public void run() {
        // Running this triggers DownloadTaskManager's static setup, which creates the shared
        // executor.
        DownloadTaskManager.init();
    }
}
