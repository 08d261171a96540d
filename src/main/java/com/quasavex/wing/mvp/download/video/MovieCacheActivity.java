/*
 * Lists downloaded videos and groups of videos, and lets the user play one, pause or resume a
 * download, open a group, and select and delete entries. Lifecycle and click events go to a
 * DownloadVideoPresenter built with a null key. The presenter calls back through the CacheView
 * methods to redraw the list, the edit and select-all state and the disk-usage bar. Row binders
 * report taps through the DownloadVideoView callbacks. Actions that need confirmation open
 * showCustomDialog and come back in onConfirm, keyed by CustomDialogType.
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
import com.quasavex.tools.storage.StorageUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.VideoPlayerLauncher;
import com.quasavex.wing.mvp.download.video.cache.DownloadVideoAdapter;
import com.quasavex.wing.mvp.download.video.cache.DownloadVideoView;
import com.quasavex.wing.mvp.download.video.cache.MovieCacheAdapter;
import com.quasavex.wing.mvp.moviedetail.MovieDownloadHelper;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.ArrowHeaderView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.List;

public class MovieCacheActivity extends BaseActivity implements CacheView,
        DownloadVideoView {

    // UI
    private PicoMultiTypeView multiTypeView;
    /**
     * Pull-to-refresh container; a pull asks the presenter for storage info, and the spinner stops
     * in showDiskUsage.
     */
    private XRefreshLayout refreshLayout;
    private ArrowHeaderView refreshHeader;
    private TextView deleteText;
    private TextView numberText;
    private ImageView chooseImageView;
    private View deleteLayout;
    /**
     * Bar whose width showDiskUsage sets to the used share of the screen width.
     */
    private View picoUsedSizeView;
    private TextView sizeText;
    /**
     * Empty-state view, made visible only when the presenter hands over an empty list.
     */
    private View noFindText;

    // presenter
    private DownloadVideoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_catch);

        // Views, row binders and the refresh layout are all set up before the presenter is built,
        // so any callback the presenter makes into this view finds these fields assigned.
        initViews();
        initList();
        initRefreshLayout();
        initPresenter();
    }

    private void initViews() {
        // This title-bar type adds the crash button, whose clicks arrive in onCrashClicked.
        this.setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b,
                R.string.cache_movies_title, TitleBarType.TYPE_BACK_WITH_CRASH);
        deleteText = (TextView) findViewById(R.id.deleteText);
        numberText = (TextView) findViewById(R.id.numberText);
        chooseImageView = (ImageView) findViewById(R.id.chooseImage);
        deleteLayout = findViewById(R.id.deletelayout);
        picoUsedSizeView = findViewById(R.id.picoUsedSizeView);
        sizeText = (TextView) findViewById(R.id.sizeText);
        noFindText = findViewById(R.id.noFindText);
        // Both clicks land in onClick below, which tells them apart by view id.
        deleteText.setOnClickListener(this);
        chooseImageView.setOnClickListener(this);
    }

    private void initList() {
        multiTypeView = (PicoMultiTypeView) findViewById(R.id.multitypeview);
        // The list mixes single videos and groups, so each class gets its own binder, and both
        // binders get this activity as the DownloadVideoView that receives their taps.
        multiTypeView.getAdapter()
                .register(DownloadItem.class, new DownloadVideoAdapter(this, this));
        multiTypeView.getAdapter()
                .register(DownloadGroup.class, new MovieCacheAdapter(this, this));
    }

    private void initRefreshLayout() {
        refreshLayout = (XRefreshLayout) this.findViewById(R.id.cache_xrefreshview);
        refreshHeader = new ArrowHeaderView(this);
        refreshLayout.setHeaderHeight(refreshHeader.getHeaderHeight());
        refreshLayout.setHeaderView(refreshHeader);
        // Only the pull-down header is used, because load-more and over-scroll are switched off.
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);

        // The listener reaches the presenter through getPresenter only when a pull happens. That is
        // why the presenter can still be null when the listener is registered.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getPresenter().updateStorageInfo();
            }
        });
    }

    private void initPresenter() {
        // A null key makes this the top-level list; MovieSubCacheActivity passes a group key from
        // its intent instead.
        presenter = new DownloadVideoPresenter(this, null, this);
    }

    public DownloadVideoPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCrashClicked() {
        super.onCrashClicked();
        // The edit flag is toggled in the presenter, not here; setEditMode is the view-side method
        // that shows or hides the delete bar.
        presenter.toggleEditMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter's onStart in onResume and onStop in onPause are paired, so it runs only
        // while the screen is in the foreground.
        presenter.onStop();
        NestAgent.onPause(this);
        // Uses the same page name that onResume passes to onPageStart, so the two calls describe
        // one page.
        NestAgent.onPageEnd("MovieCacheActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onStart();
        NestAgent.onResume(this);
        NestAgent.onPageStart("MovieCacheActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter cleanup runs after the base activity's own teardown.
        presenter.clear();
    }

    // ==== view ====
    @Override
    public void showListAfterDelete(List<Object> itemList) {
        // Same redraw as showList plus a success toast; a finished delete ends selection and edit
        // mode, so both are reset before the new contents go in.
        if (itemList.isEmpty()) {
            noFindText.setVisibility(View.VISIBLE);
        } else {
            noFindText.setVisibility(View.GONE);
        }
        // Each reset calls notifyDataSetChanged before setContents replaces the data.
        setSelectAll(false);
        setEditMode(false);
        // Counts top-level entries, so a group counts as one: two videos and one group of three
        // show 3.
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
        // The select-all icon goes back to unselected whenever edit mode changes, in either
        // direction.
        chooseImageView.setImageResource(R.drawable.local_video_select_delete_normal);
        // Keeps the title-bar button state in step with the edit flag.
        setCrashed(isEdit);
        // Every row is rebound so it picks up the new mode.
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            chooseImageView.setImageResource(R.drawable.local_video_select_delete_selected);
        } else {
            chooseImageView.setImageResource(R.drawable.local_video_select_delete_normal);
        }
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showDiskUsage(double usage, String totalSize, String usageSize) {
        ViewGroup.LayoutParams params = picoUsedSizeView.getLayoutParams();
        // usage is read as a fraction of the screen width: 0.25 on a screen 1080 pixels wide gives
        // a bar 270 pixels wide, and the cast drops any fraction of a pixel.
        params.width = (int) (ScreenSize.getScreenWidth(this) * usage);

        String sizeStr = getString(R.string.local_video_disk_size);
        // totalSize fills the first placeholder of the resource string and usageSize fills the
        // second.
        sizeText.setText(String.format(sizeStr, totalSize, usageSize));
        picoUsedSizeView.setLayoutParams(params);
        // Ends the pull started in the refresh listener, so a pull stays open until storage info
        // arrives here.
        refreshLayout.finishRefreshing();
        // clear the app's ready flag once storage is available
        if (StorageUtils.isAvailable() && WingApp.getInstance().isReady()) {
            WingApp.getInstance().setReady(false);
        }
    }

    @Override
    public void refreshAdapter() {
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Tag passed to replaceItem together with the single entry being redrawn.
     */
    private final String partRefreshTag = "part_refresh";

    @Override
    public void refreshPart(Object item) {
        Logger.debug("willie:::refresh part");
        // Replaces just the given entry's row, whereas refreshAdapter rebinds every row.
        multiTypeView.replaceItem(item, partRefreshTag);
    }

    // ==== multitype view callback ====
    @Override
    public void onItemOpened(DownloadItem item) {
        Logger.debug("onItemClicked");
        playMovie(item);
    }

    private void playMovie(DownloadItem item) {
        // A gyroscope is needed only for movies that are not 2D; without one, the user must
        // confirm first, and the item rides along as dialog data to onConfirm.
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
        // The group key travels under the mid property name, the same extra the sub screen reads
        // when it builds its presenter.
        intent.setClass(this, MovieSubCacheActivity.class);
        intent.putExtra(HistoryModelDao.Properties.mid.name, group.getKey());
        startActivity(intent);
    }

    @Override
    public void onItemSelectChanged(DownloadItem item) {
        Logger.debug("onSelectClicked");
        presenter.onItemSelectChanged(item);
    }

    @Override
    public void onGroupSelectChanged(DownloadGroup group) {
        Logger.debug("onEXSelectClicked");
        // Group selection is forwarded to the presenter in exactly the same way as item selection.
        presenter.onItemSelectChanged(group);
    }

    @Override
    public void onItemStateToggled(DownloadItem item) {
        Logger.debug("onItemStateClicked");
        // The ready flag is cleared before the state is handled, so it is cleared even when the
        // toggle ends in a toast or does nothing.
        WingApp.getInstance().setReady(false);

        // show custom dialog if necessary
        handleItemState(item);
    }

    private void handleItemState(DownloadItem item) {
        // A running download is paused; a waiting or paused one may be resumed, depending on the
        // network type; any other state is ignored.
        switch (item.getState()) {
            case PVR_DOWNLOAD_RUN:
                getPresenter().pauseItem(item);
                break;
            case PVR_DOWNLOAD_WAIT:
            case PVR_DOWNLOAD_USER_PAUSE:
            case PVR_DOWNLOAD_NETWORK_PAUSE:
                int networkType = NetworkUtils.getNetworkType(getApplicationContext());
                // Type 0 only shows a retry toast, type 2 resumes at once, and type 1 needs the
                // helper's permission and then a confirmation; any other type does nothing.
                if (networkType == 0) {
                    showToastRes(R.string.warn_network_connection_failure_retry);
                } else if (2 == networkType) {
                    getPresenter().resumeItem(item);
                } else if (1 == networkType) {
                    // Here the resume waits for onConfirm, which gets the item back as dialog
                    // data.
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
        // The base class handles the click first, then this screen checks its own ids.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.chooseImage:
                Logger.debug("chooseImage onClick");
                presenter.toggleSelectAll();
                break;
            case R.id.deleteText:
                Logger.debug("deleteText onClick");
                // The confirm dialog opens only when something is selected; the items are removed
                // only after the user confirms, in onConfirm.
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
    public void onConfirm(CustomDialog dialog, Object data, Object extra, CustomDialogType type) {
        Logger.debug("dialog_confirm onClick" + "--- CustomDialogType = " + type);
        // Each type matches one passed to showCustomDialog above: data is the DownloadItem given
        // there, or null for a delete.
        switch (type) {
            case CUSTOM_DIALOG_TYPE_DELETE:
                presenter.deleteSelectedItems();
                break;
            case CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY:
                VideoPlayerLauncher.openDownloadedVideo(getApplicationContext(), (DownloadItem) data);
                break;
            case CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT:
                getPresenter().resumeItem((DownloadItem) data);
                break;

            default:
                // Dialog types this screen does not open are left to BaseActivity.
                super.onConfirm(dialog, data, extra, type);
                break;
        }
    }
}
