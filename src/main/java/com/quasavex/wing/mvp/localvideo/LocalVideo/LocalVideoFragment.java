/*
 * Shows the videos found on the device, lets the user choose how to play a video whose type is
 * unknown, and deletes the videos the user has checked. onCreateView inflates the layout, builds
 * the presenter, and calls its onStart so scan results can reach it. The fragment then acts as the
 * presenter's view: it forwards clicks and row events to the presenter and redraws when called
 * back through showLoading, showVideos, hideLoading, setEditMode, setSelectAll, showStorageInfo
 * and updateItem. The presenter owns the list, edit mode and selection counters; the fragment
 * keeps only the firstLoad flag, which starts scans on resume or unhide until the first results
 * arrive.
 */
package com.quasavex.wing.mvp.localvideo.LocalVideo;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.local.videos.task.DbUpdateThread;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.nest.NestAgent;
import com.quasavex.tools.display2.ScreenSize;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.VideoPlayerLauncher;
import com.quasavex.wing.mvp.localvideo.adapter.LocalVideoBinder;
import com.quasavex.wing.mvp.localvideo.adapter.LocalVideoListener2;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.ArrowHeaderView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.List;

public class LocalVideoFragment extends BaseFragment implements
    View.OnClickListener, LocalVideoView,
    LocalVideoListener2 {
  private LocalVideoPresenter presenter;
  private LoadingView loadingView;
  private ArrowHeaderView headerView;
  private View usedSizeView;
  private TextView sizeText;
  private TextView deleteText;
  private TextView numberText;
  private ImageView chooseImageView;
  private View deleteLayout;
  private View emptyView;

  /**
   * Stays true until the first hideLoading; while true, onResume and onHiddenChanged start a scan
   * and showLoading shows the full-screen loading view.
   */
  private boolean firstLoad = true;
  private XRefreshLayout refreshLayout;
  private PicoMultiTypeView multiTypeView;
  private ViewGroup rootView;

  @Keep public static LocalVideoFragment newInstance() {
    return new LocalVideoFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView =
        (ViewGroup) inflater.inflate(R.layout.activity_local_video, container, false);

    // The presenter must exist before the refresh listener and onStart use it, and onStart
    // registers the result receiver before onResume's loadVideos starts a scan.
    initViews();
    initPresenter();
    initMultiTypeView();
    initRefreshLayout();
    getPresenter().onStart();

    // Clears the refresh request so the onResume right after creation does not start a second scan
    // on top of the firstLoad one.
    DatabaseManager.getSettingDao(getActivity()).putBoolean(
        "KEY_UPDATE_LOCAL_VIDEO_LIST_RESOLUTION", false);

    return rootView;
  }

  /**
   * init views
   */
  private void initViews() {
    usedSizeView = rootView.findViewById(R.id.picoUsedSizeView);
    sizeText = (TextView) rootView.findViewById(R.id.sizeText);
    deleteText = (TextView) rootView.findViewById(R.id.deleteText);
    numberText = (TextView) rootView.findViewById(R.id.numberText);

    chooseImageView = (ImageView) rootView.findViewById(R.id.chooseImage);
    deleteLayout = rootView.findViewById(R.id.deletelayout);
    emptyView = rootView.findViewById(R.id.noFindText);
    loadingView = (LoadingView) rootView.findViewById(R.id.load_view);
    loadingView.setOnClickListener(this);
    deleteText.setOnClickListener(this);
    chooseImageView.setOnClickListener(this);
    // The activity's shared button routes its clicks here; onHiddenChanged sets it again whenever
    // this fragment becomes visible.
    baseActivity.crashImage.setOnClickListener(this);
  }

  /**
   * init the presenter controller
   */
  private void initPresenter() {
    presenter = new LocalVideoPresenter(baseActivity, this);
  }

  /**
   * init the multi type view
   */
  private void initMultiTypeView() {
    multiTypeView = (PicoMultiTypeView) rootView.findViewById(R.id.multitypeview);
    // VideoInfo rows are bound by LocalVideoBinder, which reports checkbox and row taps back
    // through this fragment's LocalVideoListener2 methods.
    multiTypeView.getAdapter()
        .register(VideoInfo.class, new LocalVideoBinder(baseActivity, this));
  }

  /**
   * init the refreshlayout
   */
  private void initRefreshLayout() {
    refreshLayout = (XRefreshLayout) rootView.findViewById(R.id.xrefreshview);
    headerView = new ArrowHeaderView(baseActivity);
    refreshLayout.setHeaderHeight(headerView.getHeaderHeight());
    refreshLayout.setHeaderView(headerView);
    // Only pull-down refresh is used; load-more and overscroll are switched off.
    refreshLayout.setOverScrollBottomShow(false);
    refreshLayout.setEnableLoadmore(false);
    refreshLayout.setEnableOverScroll(false);
    refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        // A pull-down starts a rescan; the header animation is ended in hideLoading once results
        // come back.
        presenter.loadVideos();
      }
    });
  }

  public LocalVideoPresenter getPresenter() {
    return presenter;
  }

  @Override public void onResume() {
    super.onResume();
    NestAgent.onResume(baseActivity);
    NestAgent.onPageStart("LocalVideoFragment");
    if (firstLoad) {
      presenter.loadVideos();
    }
    // When another screen has set this setting, the list is rescanned once and the setting is
    // reset.
    if (DatabaseManager.getSettingDao(getActivity()).getBoolean(
        "KEY_UPDATE_LOCAL_VIDEO_LIST_RESOLUTION", false)) {
      presenter.loadVideos();
      DatabaseManager.getSettingDao(getActivity()).putBoolean(
          "KEY_UPDATE_LOCAL_VIDEO_LIST_RESOLUTION", false);
    }
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      baseActivity.crashImage.setOnClickListener(this);
      if (firstLoad) {
        presenter.loadVideos();
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
    NestAgent.onPause(baseActivity);
    NestAgent.onPageEnd("LocalVideoFragment");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The presenter unregisters its receiver, releases the scanner and drops its view reference.
    getPresenter().onDestroy();
  }

  @Override public void setEditMode(boolean isEdit) {
    if (isEdit) {
      // While editing, pull-to-refresh is off, so no rescan replaces the list that the selection
      // count refers to.
      refreshLayout.setEnableRefresh(false);
      deleteLayout.setVisibility(View.VISIBLE);
    } else {
      refreshLayout.setEnableRefresh(true);
      deleteLayout.setVisibility(View.GONE);
    }
    // The select-all icon always returns to unselected, matching the presenter resetting
    // allSelected on each edit-mode toggle.
    chooseImageView.setImageResource(R.drawable.local_video_select_delete_normal);
    baseActivity.setCrashed(isEdit);
    // Rows are redrawn so they pick up the selection-mode flag the presenter set on each item.
    multiTypeView.getAdapter().notifyDataSetChanged();
  }

  @Override public void setSelectAll(boolean selectAll) {
    if (selectAll) {
      chooseImageView.setImageResource(R.drawable.local_video_select_delete_selected);
    } else {
      chooseImageView.setImageResource(R.drawable.local_video_select_delete_normal);
    }
    multiTypeView.getAdapter().notifyDataSetChanged();
  }

  @Override public void showToast(int msgId) {
    baseActivity.showToastRes(msgId);
  }

  @Override public void showLoading() {
    emptyView.setVisibility(View.GONE);
    // The full-screen loading view appears only on the first load; later reloads show only the
    // pull-down header.
    if (firstLoad) {
      loadingView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void hideLoading() {
    // Clearing firstLoad stops later resumes and unhides from rescanning automatically.
    firstLoad = false;
    loadingView.setVisibility(View.GONE);
    refreshLayout.finishRefreshing();
  }

  @Override public void showVideos(List<VideoInfo> list, String type) {
    if (list.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }

    numberText.setText(list.size() + "");
    // The presenter passes "update" after recognition finishes and null after a plain scan or a
    // delete.
    if ("update".equals(type)) {
      multiTypeView.setContents(list, type);
    } else {
      multiTypeView.setContents(list);
    }

    // Every new list leaves edit mode and shows select-all as off.
    setSelectAll(false);
    setEditMode(false);
  }

  @Override public void showStorageInfo(double usedRatio, String totalSize, String leftSize) {
    ViewGroup.LayoutParams layoutParams = usedSizeView.getLayoutParams();
    // The bar width scales with the screen width; for example, a ratio of 0.25 on a 1080 px wide
    // screen gives a 270 px bar.
    layoutParams.width = (int) (usedRatio * ScreenSize.getScreenWidth(baseActivity));
    String usdedSizeText = getString(R.string.local_video_disk_size);
    sizeText.setText(String.format(usdedSizeText, totalSize, leftSize));
    usedSizeView.setLayoutParams(layoutParams);
  }

  @Override public void updateItem(VideoInfo video) {
    // Redraws the single row whose type changed after a manual choice in the play dialog.
    multiTypeView.replaceItem(video, "update");
  }

  @Override public void onSelectChanged(VideoInfo info) {
    Logger.debug("R.id.local_video_select onClick");
    // The presenter counts by info.isChecked(), so the item must already hold its new checked
    // state.
    presenter.onItemChecked(info);
  }

  @Override public void onItemClicked(VideoInfo info) {
    Logger.debug("robin, onItemPlayerClicked  MovieType: " + info.getType().getIndex());
    if (!info.isPlayable()) {

      ToastUtils.showStyledToast(baseActivity.getApplicationContext(),
          R.string.local_video_local_deleted);
    } else {
      // For an unknown type the user first picks a projection in the list dialog; onSelect handles
      // that choice.
      if (info.isUnknownType()) {
        this.showPlayDialog(info);
      } else {
        if (!baseActivity.hasGyroscope()) {
          // Without a gyroscope a confirmation dialog is shown first; onConfirm then plays the
          // video using its own stored type.
          showCustomDialog(info, null,
              CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY);

        } else {
          VideoPlayerLauncher.openLocalMovie(baseActivity.getApplicationContext(),
              info.getType(), info);
        }
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.chooseImage:
        Logger.debug("chooseImage onClick");
        presenter.toggleSelectAll();
        break;
      case R.id.deleteText:
        Logger.debug("deleteText onClick");
        // Deletion needs at least one checked item; the confirmation leads to onConfirm, which
        // calls deleteSelected.
        if (presenter.getSelectedCount() > 0) {
          showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_DELETE);
        } else {
          baseActivity.showToastRes(R.string.local_video_delete_no_choose);
        }
        break;
      case R.id.crash_imageview:
        baseActivity.onCrashClicked();
        // toggleEditMode does nothing while the list is null or empty, but onCrashClicked still
        // runs.
        presenter.toggleEditMode();
        break;
    }
  }

  @Override public void onConfirm(CustomDialog dialog, Object focusItem, Object selectVaule,
      CustomDialogType type) {
    Logger.debug("dialog_confirm onClick");
    switch (type) {
      case CUSTOM_DIALOG_TYPE_DELETE:
        presenter.deleteSelected();
        break;
      case CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY:
        // focusItem is the VideoInfo given to showCustomDialog; selectVaule is the type picked in
        // onSelect, or null when opened from onItemClicked.
        VideoInfo tempInfo = (VideoInfo) focusItem;
        MovieType defaultMovieType = tempInfo.getType();
        if (selectVaule != null) {
          defaultMovieType = (MovieType) selectVaule;
        }

        VideoPlayerLauncher.openLocalMovie(baseActivity.getApplicationContext(),
            defaultMovieType, tempInfo);
        break;
      default:
        super.onConfirm(dialog,focusItem, selectVaule, type);
        break;
    }
  }

  /**
   * show the play dialog
   * @param info the info
   */
  private void showPlayDialog(VideoInfo info) {
    // The items come from the presenter in typeNames order, which onSelect's position mapping must
    // follow.
    showListDialog( getPresenter().getSelectableItems(), "localvideo", info,null);
  }

  @Override
  public void onSelect(View view, int position, String dialogType, Object focusItem, Object selectVaule){
    // get the type value from dialog
    MovieType value;
    // The list position maps to a type: 0 gives PVR_MOVIE_3D, 1 gives PVR_MOVIE_UPDOWN, 2 gives
    // PVR_MOVIE_360, and any other position falls back to PVR_MOVIE_3D.
    switch (position) {
      case 0:
        value = MovieType.PVR_MOVIE_3D;
        break;
      case 1:
        value = MovieType.PVR_MOVIE_UPDOWN;
        break;
      case 2:
        value = MovieType.PVR_MOVIE_360;
        break;
      default:
        value = MovieType.PVR_MOVIE_3D;
        break;
    }
    VideoInfo info = (VideoInfo) focusItem;
    // store the chosen type in the database
    new DbUpdateThread(baseActivity, info.getPlayUrl(), value.getIndex()).start();
    Logger.debug("select dialog -- MovieType =" + value.getIndex());
    // check the sensor before play the video
    if (!baseActivity.hasGyroscope()) {
      // The chosen type is passed as selectVaule so onConfirm plays with it rather than with the
      // video's stored type.
      showCustomDialog(focusItem, value, CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY);

    } else {
      // play local movie
      VideoPlayerLauncher.openLocalMovie(baseActivity.getApplicationContext(),
          value, info);
    }

  }
}
