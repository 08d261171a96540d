package com.quasavex.file.download;

/**
 * Binder of the file download service (action com.quasavex.file.download). Videos are keyed by
 * mid and item id (a null item id means every item of the mid), games by game id. Progress is not
 * polled through here alone: the managers broadcast every state change.
 */
interface FileDownloader {
    /** All video tasks as a JSON array of DownloadItem, or null when there are none. */
    String queryTaskList();

    /** The video tasks of one mid as a JSON array, or null. */
    String getVideoTasksByMid(String mid);

    /** One video task as a JSON object, or null. */
    String getVideoTask(String mid, String itemId);

    /** Whether a video task exists. */
    boolean hasVideoTask(String mid, String itemId);

    /** Adds a video task from its DownloadItem JSON. */
    void addVideoTask(String taskJson);

    /** Pauses a running video task. */
    void pauseVideoTask(String mid, String itemId);

    /** Starts or resumes a video task. */
    void resumeVideoTask(String mid, String itemId);

    /** Removes video tasks and their files. */
    void removeVideoTasks(String mid, String itemId);

    /** DownloadState index of a video task. */
    int getVideoTaskState(String mid, String itemId);

    /** Full size of a video task in bytes. */
    long getVideoTaskSize(String mid, String itemId);

    /** Bytes of a video task received so far. */
    long getVideoTaskReceived(String mid, String itemId);

    /** Current speed of a video task in bytes per second. */
    long getVideoTaskSpeed(String mid, String itemId);

    /** Removes every video task and its files. */
    void removeAllVideoTasks();

    /** Adds a game task from its GameDownloadEntity JSON. */
    void addGameTask(String taskJson);

    /** Starts or resumes a game task. */
    void startTask(String gameId);

    /** Pauses a running game task. */
    void stopTask(String gameId);

    /** One game task as a GameDownloadEntity JSON object, or null. */
    String getGameTask(String gameId);

    /** DownloadState index of a game task. */
    int getGameTaskState(String gameId);

    /** All game tasks as a JSON array, or null when there are none. */
    String getGameTasks();

    /** All game tasks as a JSON array (the "recent" game list), or null. */
    String readCache();
}
