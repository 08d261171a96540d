package com.quasavex.file.download;

/**
 * Binder of the file download service (action com.quasavex.file.download). Videos are keyed by
 * mid and item id (a null item id means every item of the mid), games by game id. The method
 * names do not tell what they do; the comment on each does. Progress is not polled through here
 * alone: the managers broadcast every state change.
 */
interface FileDownloader {
    /** All video tasks as a JSON array of DownloadItem, or null when there are none. */
    String queryTaskList();

    /** The video tasks of one mid as a JSON array, or null. */
    String queryTaskPath(String mid);

    /** One video task as a JSON object, or null. */
    String queryTaskValue(String mid, String itemId);

    /** Whether a video task exists. */
    boolean registerTask(String mid, String itemId);

    /** Adds a video task from its DownloadItem JSON. */
    void pauseTask(String taskJson);

    /** Pauses a running video task. */
    void setTaskPath(String mid, String itemId);

    /** Starts or resumes a video task. */
    void setTaskOption(String mid, String itemId);

    /** Removes video tasks and their files. */
    void setTaskHeader(String mid, String itemId);

    /** DownloadState index of a video task. */
    int getTaskProgress(String mid, String itemId);

    /** Full size of a video task in bytes. */
    long getTaskSize(String mid, String itemId);

    /** Bytes of a video task received so far. */
    long getTaskOffset(String mid, String itemId);

    /** Current speed of a video task in bytes per second. */
    long getTaskTotal(String mid, String itemId);

    /** Removes every video task and its files. */
    void pauseAll();

    /** Adds a game task from its GameDownloadEntity JSON. */
    void removeTask(String taskJson);

    /** Starts or resumes a game task. */
    void startTask(String gameId);

    /** Pauses a running game task. */
    void stopTask(String gameId);

    /** One game task as a GameDownloadEntity JSON object, or null. */
    String getTaskState(String gameId);

    /** DownloadState index of a game task. */
    int getTaskErrorCode(String gameId);

    /** All game tasks as a JSON array, or null when there are none. */
    String getDownloadDir();

    /** All game tasks as a JSON array (the "recent" game list), or null. */
    String readCache();
}
