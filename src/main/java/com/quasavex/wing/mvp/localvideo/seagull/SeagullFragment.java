/*
 * Shows the list of videos offered by a share device and drives the connection through a
 * presenter, which reports back through the SeagullView methods. On creation it builds the views,
 * presenter, adapter and refresh layout. It then fills the list either from the HomeCacheManager
 * cache or, after a state restore, by asking the presenter to scan. Each view callback posts its
 * UI changes with runOnUiThread, so callers may use any thread. Row taps, the QR scanner result
 * and pull-to-refresh feed back into the presenter, and the list and confirm dialogs choose a
 * MovieType before playback.
 */
package com.quasavex.wing.mvp.localvideo.seagull;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quasavex.local.videos.model.MovieMeta;
import com.quasavex.nest.NestAgent;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.home.HomeCacheManager;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.VideoPlayerLauncher;
import com.quasavex.wing.mvp.localvideo.QRScanActivity;
import com.quasavex.wing.mvp.localvideo.adapter.ConnectFailureBinder;
import com.quasavex.wing.mvp.localvideo.adapter.ConnectFailureItem;
import com.quasavex.wing.mvp.localvideo.adapter.SeagullItemBinder;
import com.quasavex.wing.mvp.localvideo.adapter.SeagullListener;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.TimeHeaderView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.List;

public class SeagullFragment extends BaseFragment implements SeagullListener, SeagullView {

    private ViewGroup rootView;
    private PicoMultiTypeView multiTypeView;
    private XRefreshLayout refreshLayout;
    private TimeHeaderView refreshHeader;
    private SeagullPresenter presenter;
    private IntentIntegrator scanIntegrator;
    private LoadingView loadingView;
    private View connectingView;
    private View usedSizeView;
    private TextView sizeText;
    /**
     * Read only in loadData, which runs from onCreateView, so setStateRestored takes effect only
     * when called before the view is created.
     */
    private boolean stateRestored = false;

    private View videoNotFoundView;

    private AnimationDrawable connectingAnimation;

    /**
     * One shared placeholder instance, added to the list whenever loading fails or no cached
     * videos exist.
     */
    private ConnectFailureItem connectFailureItem;

    @Keep
    public static SeagullFragment newInstance() {
        return new SeagullFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_seagull_main, container, false);
        // Order matters: the presenter and adapter must exist before loadData, which may call the
        // presenter and may fill the list.
        findViews();
        createPresenter();
        setupAdapter();
        setupRefresh();
        loadData();
        return rootView;
    }

    private void findViews() {
        usedSizeView = rootView.findViewById(R.id.picoUsedSizeView);
        sizeText = (TextView) rootView.findViewById(R.id.sizeText);
        videoNotFoundView = rootView.findViewById(R.id.videoNoFindText);
        connectingView = rootView.findViewById(R.id.connecting_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.load_view);
        ImageView imageView = (ImageView) connectingView.findViewById(R.id.seagull_connecting_imageview);
        // The connecting image's drawable must be an AnimationDrawable in the layout, or this cast
        // throws.
        connectingAnimation = (AnimationDrawable) imageView.getDrawable();
    }

    private void createPresenter() {
        presenter = new SeagullPresenter(getContext(), this);
    }

    private void setupAdapter() {
        multiTypeView = (PicoMultiTypeView) rootView.findViewById(R.id.seagull_multitypeview);
        // Each data class is mapped to its binder, and the fragment is the listener for both: it
        // receives item taps as well as scan and retry requests.
        multiTypeView.getAdapter().register(MovieMeta.class, new SeagullItemBinder(getContext(), this));
        multiTypeView.getAdapter().register(ConnectFailureItem.class, new ConnectFailureBinder(getContext(), this));
        connectFailureItem = new ConnectFailureItem();
    }

    private void setupRefresh() {
        refreshLayout = (XRefreshLayout) rootView.findViewById(R.id.seagull_xrefreshview);
        refreshHeader = new TimeHeaderView(getContext());
        refreshHeader.setLastUpdateTimeKey("seagullRefreshedTime");
        refreshLayout.setHeaderHeight(refreshHeader.getHeaderHeight());
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableRefresh(true);
        // A pull asks the presenter to refresh only when the network is available; otherwise the
        // list falls back to the failure row.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                if (NetworkUtils.isNetworkAvailable(baseActivity.getApplicationContext())) {
                    getPresenter().refresh();
                } else {
                    showNetworkError();
                }
            }
        });
        // Refresh starts off. It is turned on by onScanRequested and showVideos, and turned off
        // again on network or list failures.
        refreshLayout.setEnableRefresh(false);
    }

    private void showNetworkError() {
        refreshHeader.showMessage(getString(R.string.warn_network_connection_failure_retry));
        // The presenter schedules a later refresh, and pull-to-refresh stays disabled until a scan
        // or a successful load enables it again.
        getPresenter().scheduleRefresh();
        multiTypeView.clearContents();
        multiTypeView.addItem(connectFailureItem);
        refreshLayout.setEnableRefresh(false);
    }

    public void setStateRestored(boolean flag) {
        this.stateRestored = flag;
    }

    private void loadData() {
        // On a fresh start the cached list is shown without connecting. After a restore the cache
        // is skipped and a presenter scan starts instead.
        if (!stateRestored) {
            multiTypeView.clearContents();
            setConnectingVisible(false);
            List<MovieMeta> videoInfoList = HomeCacheManager.getInstance(getContext()).getVideos();
            // An empty cache leaves only the failure row, from which the user can retry or scan.
            if (CollectionUtils.isEmpty(videoInfoList)) {
                multiTypeView.addItem(connectFailureItem);
            } else {
                multiTypeView.appendContents(videoInfoList);
            }
        } else {
            Logger.debug("onActivityCreated instanceStateFlag : true");
            getPresenter().startScan();
        }
    }

    @Override
    public void onSelect(View itemView, int position, String title, Object data, Object extra) {
        MovieType movieType;
        // Position is the index picked in the dialog opened by playVideo; any index other than 1
        // or 2 falls back to the 3D type.
        switch (position) {
            case 0:
                movieType = MovieType.PVR_MOVIE_3D;
                break;
            case 1:
                movieType = MovieType.PVR_MOVIE_UPDOWN;
                break;
            case 2:
                movieType = MovieType.PVR_MOVIE_360;
                break;
            default:
                movieType = MovieType.PVR_MOVIE_3D;
        }
        Logger.warn("select dialog -- MovieType =" + movieType.getIndex());
        // Without a gyroscope the choice goes through a confirm dialog, carrying the chosen type
        // as extra so onConfirm plays with it.
        if (!baseActivity.hasGyroscope()) {
            showCustomDialog(data, movieType, CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY);
        } else {
            //播放视频
            VideoPlayerLauncher.openSeagullMovie(baseActivity.getApplicationContext(), movieType, (MovieMeta) data);
        }
    }

    @Override
    public void onConfirm(CustomDialog dialog, Object data, Object extra, CustomDialogType type) {
        Logger.debug("dialog_confirm onClick");
        switch (type) {
            case CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY:
                MovieMeta movieMeta = (MovieMeta) data;
                MovieType movieType = movieMeta.getType();
                // Extra is null when the dialog came from onSeagullItemClicked, so the item's own
                // type is used; when it came from onSelect, extra holds the type picked in the
                // list.
                if (extra != null) {
                    movieType = (MovieType) extra;
                }
                //播放视频
                VideoPlayerLauncher.openSeagullMovie(baseActivity.getApplicationContext(), movieType, movieMeta);
                break;
            default:
                super.onConfirm(dialog, data, extra, type);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenter start and stop follow both resume/pause and the visibility hint, so either
        // path can run them.
        getPresenter().start();
        NestAgent.onPageStart("SeagullFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().stop();
        NestAgent.onPageEnd("SeagullFragment");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().clear();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has built the presenter, and then nothing is
        // started or stopped.
        if (presenter == null) {
            return;
        }
        if (isVisibleToUser) {
            presenter.start();
        } else {
            presenter.stop();
        }
    }

    public SeagullPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onSeagullItemClicked(MovieMeta v) {
        Logger.debug("onItemPlayerClicked");
        // Items of unknown type first ask the user for a movie type through the list dialog. Known
        // types play directly, or go through the gyroscope dialog with a null extra.
        if (v.isUnknownType()) {
            playVideo(v);
        } else {
            if (!baseActivity.hasGyroscope()) {
                showCustomDialog(v, null, CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY);
            } else {
                VideoPlayerLauncher.openSeagullMovie(baseActivity.getApplicationContext(), v.getType(), v);
            }
        }
    }

    private void playVideo(MovieMeta v) {
        showListDialog(presenter.getNavItems(), "seagullvideo", v, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for requests the integrator did not start, and those go
        // to the superclass. A cancelled scan yields a result whose contents are null.
        IntentResult qrResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (qrResult != null) {
            if (qrResult.getContents() == null) {
                Logger.warn("QR CODE Scan result is null");
            } else {
                getPresenter().connect("http://" + qrResult.getContents());
                Logger.warn("QR CODE Scan result is " + qrResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onScanRequested() {
        // Enables pull-to-refresh before leaving for the scanner, so the user can refresh after
        // returning.
        refreshLayout.setEnableRefresh(true);
        scanIntegrator = IntentIntegrator.forSupportFragment(this);
        IntentIntegrator integrator = scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt(baseActivity.getString(R.string.seagull_scan_prompt));
        integrator.setBeepEnabled(false);
        // Scans QR codes only, with no beep, using the app's own capture screen; the result comes
        // back through onActivityResult on this fragment.
        integrator.setCaptureActivity(QRScanActivity.class);
        integrator.initiateScan();
    }

    @Override
    public void onConnectRetry() {
        getPresenter().startScan();
    }

    @Override
    public void showVideos(final List<MovieMeta> videoInfoList) {
        // The cache is written on the caller's thread before the UI update. An empty list is
        // cached as given, so a later loadData shows the failure row.
        HomeCacheManager.getInstance(getContext()).setVideos(videoInfoList);
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setEnableRefresh(true);
                setConnectingVisible(false);
                multiTypeView.clearContents();
                // An empty result shows the not-found text, unlike failures, which show the
                // failure row.
                if (CollectionUtils.isEmpty(videoInfoList)) {
                    videoNotFoundView.setVisibility(View.VISIBLE);
                } else {
                    videoNotFoundView.setVisibility(View.GONE);
                    multiTypeView.appendContents(videoInfoList);
                }
            }
        });
    }

    @Override
    public void showLoadError(Exception e) {
        Logger.error("Request Seagull List Failed : " + e.getMessage());
        handleListFailure(false);
    }

    @Override
    public void showUdpError(Exception e) {
        Logger.warn("onUDPReceiveOrSeagullListFailed = " + e.getMessage());
        handleListFailure(false);
    }

    /**
     * Both callers pass false, so a failed list or UDP step always leaves pull-to-refresh off
     * until a scan or a successful load.
     */
    private void handleListFailure(final boolean flag) {
        // Sets the cache to null so a later loadData shows the failure row instead of old videos.
        HomeCacheManager.getInstance(getContext()).setVideos(null);
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setConnectingVisible(false);
                refreshLayout.setEnableRefresh(flag);
                videoNotFoundView.setVisibility(View.GONE);
                multiTypeView.clearContents();
                multiTypeView.addItem(connectFailureItem);
                getPresenter().setLoading(false);
                // Overwrites the stored seagull_IP preference as part of the failure reset.
                PreferenceUtils.putString(getActivity(), "seagull_IP", "");
                ToastUtils.showStyledToast(baseActivity.getApplicationContext(), R.string.seagull_connect_failed);
            }
        });
    }

    @Override
    public void showConnectSuccess() {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showStyledToast(baseActivity.getApplicationContext(), R.string.seagull_connect_success);
            }
        });
    }

    @Override
    public void setLoadingVisible(final boolean visible) {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    // Showing the spinner also empties the list; hiding it leaves the list for
                    // showVideos or the failure path to fill.
                    multiTypeView.clearContents();
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void stopRefresh() {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefreshing();
            }
        });
    }

    @Override
    public void showConnecting(final boolean doBool) {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the start of connecting clears the list, so rows already on screen stay
                // when connecting ends.
                if (doBool) {
                    multiTypeView.clearContents();
                }
                setConnectingVisible(doBool);
            }
        });
    }

    @Override
    public void stopRefreshHeader() {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshHeader.saveLastUpdateTime();
            }
        });
    }

    /**
     * Shown only by showConnecting and hidden by loadData, showVideos and failure handling; the
     * frame animation runs only while the view is visible.
     */
    private void setConnectingVisible(boolean doBool) {
        if (doBool) {
            connectingView.setVisibility(View.VISIBLE);
            connectingAnimation.start();
        } else {
            connectingAnimation.stop();
            connectingView.setVisibility(View.GONE);
        }
    }
}
