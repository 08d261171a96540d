package com.quasavex.wing.mvp.localvideo.LocalVideo;

import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.tools.mvp.Presenter;

import java.util.List;

/**
 * Contract the presenter uses to drive the local video screen. The presenter calls it only while
 * its weak reference is alive. In showVideos, type is "update" after recognition finishes and null
 * after a scan or a delete.
 */
public interface LocalVideoView extends Presenter<LocalVideoPresenter> {

  /**
   * show the LoadingView
   */
  void showLoading();

  /**
   * hide the LoadingView
   */
  void hideLoading();

  /**
   * update the videoInfo
   * @param info  the videoInfo
   */
  void updateItem(VideoInfo info);

  /**
   * show videos
   *
   * @param videos the video
   */
  void showVideos(List<VideoInfo> videos, String type);

  /**
   * show the storage info
   * @param usedRatio the ratio of used
   * @param totalSize  the size of total
   * @param leftSize  the size of left
   */
  void showStorageInfo(double usedRatio, String totalSize, String leftSize);

  /**
   * set the edit mode
   * @param isEdit whether the edit mode is on
   */
  void setEditMode(boolean isEdit);
  /**
   * set the choose select all controller
   * @param selectAll whether all items are selected
   */
  void setSelectAll(boolean selectAll);
  /**
   * show the custom toast
   * @param msgId the string resource of the message
   */
  void showToast(int msgId);
}
