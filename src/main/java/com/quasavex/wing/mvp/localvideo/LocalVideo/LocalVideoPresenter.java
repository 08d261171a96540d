/*
 * Holds the state of the local-video screen (scanned list, edit mode, select-all flag and checked
 * count) and drives a LocalVideoView through WeakPresenterRef, guarding each view call with
 * isPresenterAlive. loadVideos starts an asynchronous scan. Results come back as messages to a
 * Handler that is fed by a receiver registered in onStart; the Handler replaces videoList and
 * pushes it to the view. onStart has to run before scan results can arrive, and onDestroy
 * unregisters, releases the scanner and clears the view reference. selectedCount is kept up
 * incrementally by onItemChecked and reset by the toggles, by deletion and by a finished scan.
 */
package com.quasavex.wing.mvp.localvideo.LocalVideo;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.quasavex.local.videos.helper.VideoScanner;
import com.quasavex.local.videos.listener.LocalVideoListener;
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.storage.StorageUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.dialog.SelectableItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalVideoPresenter extends WeakPresenterRef<LocalVideoView> {
  private LocalVideoListener localVideoListener;
  /**
   * Tracks how many items are checked; for example, with 3 videos, checking two gives 2, and
   * checking the third gives 3, which equals the list size and sets allSelected.
   */
  private int selectedCount = 0;
  private boolean editMode = false;
  private boolean allSelected = false;
  private List<VideoInfo> videoList = null;
  /**
   * This initializer runs after super(context, view) returns but before the constructor body
   * assigns appContext, so it uses the value the superclass constructor left in appContext.
   */
  private String[] typeNames = {appContext.getString(R.string.local_video_player3D_video),
      appContext.getString(R.string.local_video_player3603D_video),
      appContext.getString(R.string.local_video_player360_video)};
  /**
   * Item order follows typeNames; the fragment maps dialog positions 0, 1 and 2 to types in the
   * same order.
   */
  private ArrayList selectableItems;

  public LocalVideoPresenter(Context context, LocalVideoView view) {
    super(context, view);
    appContext = context.getApplicationContext();

    selectableItems = new ArrayList();
    for (String memu : typeNames) {
      selectableItems.add(new SelectableItem(memu));
    }
  }

  /**
   * get the value of choosed items
   * @return choosed items
   */
  public int getSelectedCount() {
    return selectedCount;
  }

  /**
   * toggle selecting all items
   */
  public void toggleSelectAll() {
    allSelected = !allSelected;
    // This needs a loaded list; the select-all control sits in the delete bar, which appears only
    // after toggleEditMode, and that needs a non-empty list.
    for (VideoInfo video : videoList) {
      video.setChecked(allSelected);
    }
    // The count is set directly: the full size when all are checked, 0 when none are.
    selectedCount = allSelected ? videoList.size() : 0;
    if (isPresenterAlive()) {
      presenterRef.get().setSelectAll(allSelected);
    }
  }

  /**
   * toggle the edit mode
   */
  public void toggleEditMode() {
    if (videoList != null && !videoList.isEmpty()) {
      editMode = !editMode;
      for (VideoInfo video : videoList) {
        // Every item's selected flag follows editMode; this is separate from its checked state.
        video.setSelected(editMode);
      }
      if (isPresenterAlive()) {
        presenterRef.get().setEditMode(editMode);
      }
      allSelected = false;
      selectedCount = 0;
    }
  }

  /**
   * when the item was checked
   * @param info the checked or unchecked video
   */
  public void onItemChecked(VideoInfo info) {
    if (info.isChecked()) {
      selectedCount++;
      if (selectedCount == videoList.size()) {
        if (!allSelected) {
          allSelected = true;
          if (isPresenterAlive()) {
            presenterRef.get().setSelectAll(allSelected);
          }
        }
      }
    } else {
      // Unchecking any item turns select-all off if it was on.
      selectedCount--;
      if (allSelected) {
        allSelected = false;
        if (isPresenterAlive()) {
          presenterRef.get().setSelectAll(allSelected);
        }
      }
    }
  }

  /**
   * refresh the storage info
   */
  public void refreshStorageInfo() {
    // All three figures come from the data partition.
    long leftBytes =
        StorageUtils.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
    long totalBytes =
        StorageUtils.getTotalBytes(Environment.getDataDirectory().getAbsolutePath());
    double usedRatio =
        StorageUtils.getUsedRatio(Environment.getDataDirectory().getAbsolutePath());
    String totalSize = FileUtils.formatFileSize(totalBytes);
    String leftSize = FileUtils.formatFileSize(leftBytes);
    if (isPresenterAlive()) {
      presenterRef.get().showStorageInfo(usedRatio, totalSize, leftSize);
    }
  }

  /**
   * load all of videos
   */
  public void loadVideos() {
    // The scan runs asynchronously; its results arrive in the handler as message 20483 or 20486,
    // which also hides loading.
    VideoScanner.getInstance(appContext).startScan();
    if (isPresenterAlive()) {
      presenterRef.get().showLoading();
    }
  }

  /**
   * register a local video listener
   */
  public void registerLocalVideoListener() {
    // The null check keeps the receiver from being registered twice.
    if (localVideoListener == null) {
      localVideoListener = new LocalVideoListener(handler);
      appContext.registerReceiver(localVideoListener, LocalVideoListener.createIntentFilter());
    }
  }

  /**
   * unregister the local video listener
   */
  public void unregisterLocalVideoListener() {
    if (localVideoListener != null) {
      appContext.unregisterReceiver(localVideoListener);
      // Detaching the handler stops any further messages reaching this presenter.
      localVideoListener.removeHandler(handler);
      localVideoListener = null;
    }
  }

  /**
   * delete selected videos
   */
  public void deleteSelected() {
    allSelected = false;
    editMode = false;
    selectedCount = 0;
    // The iterator's remove lets checked items be dropped while looping; their files are deleted,
    // and the remaining items leave selection mode.
    Iterator<VideoInfo> iterator = videoList.iterator();
    while (iterator.hasNext()) {
      VideoInfo info = iterator.next();
      if (info.isChecked()) {
        info.deleteFiles();
        iterator.remove();
      } else {
        info.setSelected(false);
      }
    }

    if (isPresenterAlive()) {
      // Storage figures are refreshed because deletion frees space; showVideos with a null type
      // also makes the view leave edit mode.
      refreshStorageInfo();
      presenterRef.get().showToast(R.string.local_video_delete_success);
      presenterRef.get().showVideos(videoList, null);
    }
  }

  /**
   * the video type items shown in the play dialog
   * @return the selectable items
   */
  public List<SelectableItem> getSelectableItems() {
    return selectableItems;
  }

  public void onStart() {
    registerLocalVideoListener();
  }

  public void onStop() {
    unregisterLocalVideoListener();
  }

  public void onDestroy() {
    // The receiver is unregistered before the scanner is released, so no result arrives for a
    // released scanner.
    onStop();
    VideoScanner.getInstance(appContext).release();
    clear();
    System.gc();
  }

  /**
   * The no-argument Handler binds to the looper of the thread that builds the presenter, which is
   * the main thread when it is created from the fragment's onCreateView.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // all videos recognized
        case 20486:
          Logger.debug("robin, LOCAL_VIDEO_RECOGNIZE_ALL_FINISHED");
          videoList = VideoScanner.getInstance(appContext).getMoviesSortedBySize();
          if (isPresenterAlive()) {
            presenterRef.get().showVideos(videoList, "update");
            presenterRef.get().hideLoading();
          }
          break;
        // a video type was stored in the database
        case 20487:
          Logger.debug("LOCAL_VIDEO_UPDATED_DB");
          Bundle bundle = msg.getData();
          String playUrl = bundle.getString("PlayURL");
          int videoTypeManual = bundle.getInt("videoTypeManual");
          // The scanner applies the manually chosen type to the video with this play URL and
          // returns that video for the row update.
          VideoInfo video =
              VideoScanner.getInstance(appContext.getApplicationContext())
                  .handleManualMovieType(playUrl, videoTypeManual);
          if (isPresenterAlive()) {
            presenterRef.get().updateItem(video);
          }
          break;
        // file scan finished
        case 20483:
          // A finished scan brings a fresh list, so the earlier count of checked items no longer
          // applies.
          selectedCount = 0;
          videoList = VideoScanner.getInstance(appContext).getMoviesSortedBySize();
          if (isPresenterAlive()) {
            presenterRef.get().showVideos(videoList,null);
            presenterRef.get().hideLoading();
          }
          break;
        default:
          break;
      }
    }
  };
}
