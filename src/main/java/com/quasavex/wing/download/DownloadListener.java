package com.quasavex.wing.download;

/**
 * Receives the events of the download tasks, on the main thread.
 */
public interface DownloadListener {

  void onDownloadProgress(long downloaded, long total);

  void onDownloadFinished();

  void onDownloadFailed();
}
