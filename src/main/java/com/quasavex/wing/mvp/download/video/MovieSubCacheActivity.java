/*
 * Shows the downloaded videos of one group, chosen by the key MovieCacheActivity puts in the
 * launch intent, with the same play, pause, resume, select and delete actions as the top-level
 * list. A DownloadVideoPresenter is built with that key and receives the lifecycle and click
 * events. It calls back through the CacheView methods to redraw the list, the edit and select-all
 * state and the disk-usage bar. Taps from the item binder arrive through DownloadVideoView, and
 * actions that need confirmation return through onConfirm.
 */
package com.quasavex.wing.mvp.download.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quasavex.database.dao.HistoryModelDao;
import com.quasavex.database.download.DownloadGroup;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.nest.NestAgent;
import com.quasavex.tools.display2.ScreenSize;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.VideoPlayerLauncher;
import com.quasavex.wing.mvp.download.video.cache.DownloadVideoAdapter;
import com.quasavex.wing.mvp.download.video.cache.DownloadVideoView;
import com.quasavex.wing.mvp.moviedetail.MovieDownloadHelper;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.ArrowHeaderView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.List;

public class MovieSubCacheActivity extends BaseActivity implements CacheView,
        DownloadVideoView {

    // UI
    private PicoMultiTypeView multiTypeView;
    /**
     * A pull here also asks the presenter for storage info, and showDiskUsage ends the pull.
     */
    private XRefreshLayout refreshLayout;
    private ArrowHeaderView refreshHeader;
    private TextView deleteText;
    private TextView numberText;
    private ImageView chooseImageView;
    private View deleteLayout;
    /**
     * Shown only when the list handed over is empty, hidden otherwise.
     */
    private View noFindText;
    /**
     * Its width becomes the used share of the screen width in showDiskUsage.
     */
    private View picoUsedSizeView;
    private TextView sizeText;

    // presenter
    private DownloadVideoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_catch);

        // Every view and binder is in place before initPresenter runs last, so any presenter
        // callback finds the fields set.
        initViews();
        initList();
        initRefreshLayout();
        initPresenter();
    }

    private void initViews() {
        this.setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b,
                R.string.cache_movies_title, TitleBarType.TYPE_BACK_WITH_CRASH);
        deleteText = (TextView) findViewById(R.id.deleteText);
        numberText = (TextView) findViewById(R.id.numberText);
        chooseImageView = (ImageView) findViewById(R.id.chooseImage);
        deleteLayout = findViewById(R.id.deletelayout);
        noFindText = findViewById(R.id.noFindText);
        picoUsedSizeView = findViewById(R.id.picoUsedSizeView);
        sizeText = (TextView) findViewById(R.id.sizeText);

        // Clicks on delete and select-all are both dispatched by id in onClick.
        deleteText.setOnClickListener(this);
        chooseImageView.setOnClickListener(this);
    }

    private void initList() {
        multiTypeView = (PicoMultiTypeView) findViewById(R.id.multitypeview);

        // Only DownloadItem has a binder on this screen, unlike the top-level screen, which also
        // binds DownloadGroup.
        multiTypeView.getAdapter()
                .register(DownloadItem.class, new DownloadVideoAdapter(this, this));
    }

    private void initRefreshLayout() {
        refreshLayout = (XRefreshLayout) this.findViewById(R.id.cache_xrefreshview);
        refreshHeader = new ArrowHeaderView(this);
        refreshLayout.setHeaderHeight(refreshHeader.getHeaderHeight());
        refreshLayout.setHeaderView(refreshHeader);
        // Load-more and over-scroll are off; only the pull-down header is active.
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // getPresenter is read only when a pull happens, by which time onCreate has built
                // the presenter.
                getPresenter().updateStorageInfo();
            }
        });
    }

    private void initPresenter() {
        // The key comes from the extra that onGroupOpened puts under the mid property name; it may
        // be null if the intent carries no such extra.
        presenter = new DownloadVideoPresenter(this,
                getIntent().getStringExtra(HistoryModelDao.Properties.mid.name),
                this);
    }

    public DownloadVideoPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCrashClicked() {
        super.onCrashClicked();
        // The presenter toggles edit mode; this view only reflects it through setEditMode.
        presenter.toggleEditMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter's onStart here and onStop in onPause bracket the time the screen is in the
        // foreground.
        presenter.onStart();
        NestAgent.onResume(this);
        NestAgent.onPageStart("MovieSubCacheActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one given to onPageStart in onResume.
        presenter.onStop();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("MovieSubCacheActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base teardown.
        presenter.clear();
    }

    // ==== view ====
    @Override
    public void showListAfterDelete(List<Object> itemList) {
        // Same redraw as showList, followed by a success toast once the new contents are set.
        if (itemList.isEmpty()) {
            noFindText.setVisibility(View.VISIBLE);
        } else {
            noFindText.setVisibility(View.GONE);
        }
        // Selection and edit mode are both reset, each rebinding all rows, before setContents
        // swaps the data.
        setSelectAll(false);
        setEditMode(false);
        // Shows how many entries the list holds, for example 4 for four videos.
        numberText.setText("" + itemList.size());
        multiTypeView.setContents(itemList);
        showToastRes(R.string.local_video_delete_success);
    }

    @Override
    public void showList(List<Object> itemList) {
        if (itemList.isEmpty()) {
            noFindText.setVisibility(View.VISIBLE);
        } else {
            noFindText.setVisibility(View.GONE);
        }
        setSelectAll(false);
        setEditMode(false);
        numberText.setText("" + itemList.size());
        multiTypeView.setContents(itemList);
    }

    @Override
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        // The select-all icon returns to unselected on every edit-mode change, whether edit mode
        // is turned on or off.
        chooseImageView.setImageResource(R.drawable.local_video_select_delete_normal);
        // Keeps the title-bar button in step with the edit flag.
        setCrashed(isEdit);
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            chooseImageView.setImageResource(R.drawable.local_video_select_delete_selected);
        } else {
            chooseImageView.setImageResource(R.drawable.local_video_select_delete_normal);
        }
        // Rows are rebound so each shows the current selection.
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showDiskUsage(double usage, String totalSize, String usageSize) {
        ViewGroup.LayoutParams params = picoUsedSizeView.getLayoutParams();
        // usage scales the screen width: 0.5 on a screen 720 pixels wide makes the bar 360 pixels
        // wide, with any fraction of a pixel dropped by the cast.
        params.width = (int) (ScreenSize.getScreenWidth(this) * usage);

        String sizeStr = getString(R.string.local_video_disk_size);
        // The resource string's first placeholder takes totalSize and its second takes usageSize.
        sizeText.setText(String.format(sizeStr, totalSize, usageSize));

        picoUsedSizeView.setLayoutParams(params);
        // Stops the pull-to-refresh spinner that the refresh listener started.
        refreshLayout.finishRefreshing();
    }

    @Override
    public void refreshAdapter() {
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Tag sent to replaceItem when one entry is redrawn.
     */
    private final String partRefreshTag = "part_refresh";

    @Override
    public void refreshPart(Object item) {
        Logger.debug("willie:::refresh part sub");
        // Swaps only this entry's row instead of rebinding every row as refreshAdapter does.
        multiTypeView.replaceItem(item, partRefreshTag);
    }

    // ==== multitype view callback ====
    @Override
    public void onItemOpened(DownloadItem item) {
        Logger.debug("onItemClicked");
        playMovie(item);
    }

    private void playMovie(DownloadItem item) {
        // Movies that are not 2D need a gyroscope; without one, a confirmation dialog carries the
        // item to onConfirm, which then plays it.
        if (!hasGyroscope() && MovieType.PVR_MOVIE_2D != item.getMovieType()) {
            showCustomDialog(item, null, CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY);
        } else {
            VideoPlayerLauncher.openDownloadedVideo(getApplicationContext(), item);
        }
    }

    @Override
    public void onGroupOpened(DownloadGroup group) {
        Logger.debug("onEXItemClicked");
        Intent intent = new Intent();
        // Opens another instance of this screen for the group's key.
        intent.setClass(this, MovieSubCacheActivity.class);
        intent.putExtra(HistoryModelDao.Properties.mid.name, group.getKey());
        startActivity(intent);
    }

    @Override
    public void onItemSelectChanged(DownloadItem item) {
        Logger.debug("onSelectClicked");
        // Selection changes go straight to the presenter, which keeps the count that onClick
        // reads.
        presenter.onItemSelectChanged(item);
    }

    @Override
    public void onGroupSelectChanged(DownloadGroup group) {
        Logger.debug("onEXSelectClicked");
        // Group selection uses the same presenter call as item selection.
        presenter.onItemSelectChanged(group);
    }

    @Override
    public void onItemStateToggled(DownloadItem item) {
        Logger.debug("onItemStateClicked");
        // The ready flag is cleared before any state check, whatever the outcome.
        WingApp.getInstance().setReady(false);

        // show custom dialog if necessary
        handleItemState(item);
    }

    private void handleItemState(DownloadItem item) {
        // Running downloads pause; waiting, user-paused and network-paused ones resume depending
        // on network type; every other state is ignored.
        switch (item.getState()) {
            case PVR_DOWNLOAD_RUN:
                getPresenter().pauseItem(item);
                break;
            case PVR_DOWNLOAD_WAIT:
            case PVR_DOWNLOAD_USER_PAUSE:
            case PVR_DOWNLOAD_NETWORK_PAUSE:
                int networkType = NetworkUtils.getNetworkType(getApplicationContext());
                // Type 0 gives a retry toast, type 2 resumes immediately, and type 1 asks the
                // helper and then the user; other types do nothing.
                if (networkType == 0) {
                    showToastRes(R.string.warn_network_connection_failure_retry);
                } else if (networkType == 2) {
                    getPresenter().resumeItem(item);
                } else if (networkType == 1) {
                    // When the helper allows it, resuming happens later in onConfirm; otherwise
                    // only a toast is shown.
                    if (MovieDownloadHelper.isWlanDownloadAllowed(getApplicationContext())){
                        showCustomDialog(item,
                                null,
                                CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
                    } else {
                        showToastRes(R.string.download_warn_no_wifi_download);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Runs after the base class has handled the click.
        switch (view.getId()) {
            case R.id.chooseImage:
                Logger.debug("chooseImage onClick");
                presenter.toggleSelectAll();
                break;
            case R.id.deleteText:
                Logger.debug("deleteText onClick");
                // Opens the delete confirmation only when at least one entry is selected;
                // otherwise it toasts.
                if (presenter.getSelectedCount() > 0) {
                    showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_DELETE);
                } else {
                    showToastRes(R.string.local_video_delete_no_choose);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirm(CustomDialog dialog,
                          Object data,
                          Object extra,
                          CustomDialogType type) {
        Logger.debug("dialog_confirm onClick");
        // Types come from showCustomDialog calls above; data is the DownloadItem passed there, or
        // null for a delete.
        switch (type) {
            case CUSTOM_DIALOG_TYPE_DELETE:
                presenter.deleteSelectedItems();
                break;
            case CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY:
                // Plays the item even without a gyroscope, once the user has agreed.
                VideoPlayerLauncher.openDownloadedVideo(getApplicationContext(), (DownloadItem) data);
                break;
            case CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT:
                // Resumes the item the hint dialog was opened for.
                presenter.resumeItem((DownloadItem) data);
                break;
            default:
                // Any other dialog type is handled by BaseActivity.
                super.onConfirm(dialog, data, extra, type);
                break;
        }
    }
}
