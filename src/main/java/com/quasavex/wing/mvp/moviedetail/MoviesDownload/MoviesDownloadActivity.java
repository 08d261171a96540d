/*
 * Shows a movie's episodes in a paged grid so the user can queue downloads, and acts as the view
 * for MoviesDownloadPresenter. onCreate reads the Movie from the intent, registers binders for
 * episode cells and the load-more row, then builds the presenter. The first page is requested once
 * the presenter connects to the download service after onResume. Each page arrives through
 * showEpisodes, which appends it and keeps one load-more row at the end while pages come back
 * full. Tapping an episode checks its queued flag and the network type before the presenter adds a
 * download task, with a confirmation dialog on mobile data.
 */
package com.quasavex.wing.mvp.moviedetail.MoviesDownload;

import android.os.Bundle;
import android.view.View;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.moviedetail.EpisodeActionListener;
import com.quasavex.wing.mvp.moviedetail.MovieDownloadHelper;
import com.quasavex.wing.mvp.moviedetail.adapter.EpisodeSeriesAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.ExpandMoreAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.ExpandMoreItem;
import com.quasavex.wing.mvp.moviedetail.layout.MovieDetailSpanSizeLookup;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.ArrayList;

public class MoviesDownloadActivity extends BaseActivity implements View.OnClickListener, MoviesDownloadView, EpisodeActionListener {
    private MoviesDownloadPresenter presenter;
    private PicoMultiTypeView multiTypeView;
    private WarnPageView warnPageView;
    private LoadingView loadingView8;
    private ExpandMoreItem moreItem;
    /**
     * The movie whose episodes are listed, read from the "MediumData" extra and passed to the
     * presenter; it must be present, since initViews calls getMediaType on it.
     */
    private Movie medium;
    /**
     * Stays true until a page shorter than 30 items or a null page arrives; after that the
     * load-more row is never added again.
     */
    private boolean hasMoreData = true;
    /**
     * Becomes true on the first showEpisodes call. The presenter reads it through isLoaded to
     * decide whether a connection or network change should start a load, and showError uses it to
     * choose between a toast and the full warning page.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movies_download_activity_main);

        medium = (Movie) getIntent().getSerializableExtra("MediumData");

        initViews();
        initPresenter();
    }

    private void initViews() {
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b, R.string.movies_download_choose_download_sets, TitleBarType.TYPE_BACK_NORMAL);
        multiTypeView = (PicoMultiTypeView) findViewById(R.id.movie_download_multiType_view);
        findViewById(R.id.movies_download_to_cache_layout).setOnClickListener(this);
        // Both binders get the activity as their listener, so episode taps reach onEpisodeSelected
        // and load-more taps reach onRefresh.
        multiTypeView.getAdapter().register(VideoItem.class,new EpisodeSeriesAdapter(getBaseContext(),medium.getMediaType(),this));
        multiTypeView.getAdapter().register(ExpandMoreItem.class, new ExpandMoreAdapter(getBaseContext(), this));
        MovieDetailSpanSizeLookup sizeLookup = new MovieDetailSpanSizeLookup(multiTypeView);
        sizeLookup.setMediaType(medium.getMediaType());
        multiTypeView.getLayoutManager().setSpanSizeLookup(sizeLookup);
        // showEpisodes removes and re-adds this one instance so the load-more row stays last.
        moreItem = new ExpandMoreItem();
        loadingView8 = (LoadingView) findViewById(R.id.load_view);
        warnPageView = (WarnPageView) findViewById(R.id.waring_page_view);
        warnPageView.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new MoviesDownloadPresenter(getBaseContext(), this,medium);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds the download service and the network listener; the first page load starts from the
        // service connection callback, not here.
        presenter.resume();
        NestAgent.onResume(this);
        NestAgent.onPageStart(className);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds the service and drops the network listener, so the presenter's service reference
        // is null until the next resume and downloads added meanwhile report failure.
        presenter.pause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd(className);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.clear();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.movies_download_to_cache_layout) {
            openMovieCache();
        }else if (v.getId()==R.id.waring_page_view){
            // The warning page retries only when a network is available; otherwise the tap does
            // nothing and the page stays.
            if (NetworkUtils.isNetworkAvailable(this)){
                getPresenter().loadEpisodes();
            }
        }else {
            super.onClick(v);
        }
    }

    public MoviesDownloadPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onEpisodeSelected(VideoItem episode) {
        // The presenter sets isPlayed from the download service's hasVideoTask and after adding a
        // task, so here it means the episode is already queued.
        if (episode.isPlayed()){
            ToastUtils.showToast(getApplicationContext(),R.string.movies_detail_had_downloaded);
            return;
        }

        int networkType = NetworkUtils.getNetworkType(getApplicationContext());
        // 0: no network, 2: wifi, 1: mobile data
        if (networkType == 0){
            showToastRes(R.string.warn_network_connection_failure_retry);

        }else if(networkType == 2){
            getPresenter().onDownloadTaskAdded(episode);

        }else if (networkType == 1){
            // On mobile data the download needs the WLAN-download setting. When it is allowed, the
            // dialog carries the episode as its data and onConfirm forwards it to the presenter. A
            // network type other than 0, 1 or 2 does nothing.
            if (MovieDownloadHelper.isWlanDownloadAllowed(getApplicationContext())){
                showCustomDialog(episode,null,CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
            }else {
                showToastRes(R.string.download_warn_no_wifi_download);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Called by the load-more row to load the next page; the presenter ignores the call while
        // a request is still in flight.
        if (NetworkUtils.isNetworkAvailable(this)) {
            getPresenter().loadEpisodes();
        }else{
            showToastRes(R.string.warn_network_connection_failure_retry);
        }

    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void showError() {
        // Before the first page, a failure shows the full warning page, whose tap retries. After
        // it, only a toast appears, so the loaded episodes stay visible.
        if (loaded){
            showToastRes(R.string.warn_network_connection_failure_retry);
        }
        else {
            warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
            warnPageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadTaskAdded(VideoItem episode) {
        // Flagging the item makes the rebind draw the watched background, and a second tap is
        // refused by onEpisodeSelected.
        episode.setPlayed(true);
        multiTypeView.getAdapter().notifyDataSetChanged();
        showToastRes(R.string.movies_detail_add_download_task);
    }

    @Override
    public void onDownloadTaskFailed() {
        String downLoad = getString(R.string.movies_detail_add_download_task_fail);
        showToast(downLoad);
    }

    @Override
    public void showEpisodes(ArrayList<VideoItem> episodes) {
        loaded = true;
        // Removing the load-more row first keeps it last after the append. Example: a first page
        // of 30 appends 30 items and re-adds the row; a next page of 12 appends 12 and leaves the
        // row out. A last full page of 30 needs one more request, and the empty list it returns
        // also ends paging.
        multiTypeView.removeItem(moreItem);
        // A null page appends nothing and ends paging.
        if (episodes == null) {
            hasMoreData = false;
        } else if (episodes.size() < 30) {
            multiTypeView.appendContents(episodes);
            hasMoreData = false;
        } else {
            multiTypeView.appendContents(episodes);
        }

        if (hasMoreData) {
            multiTypeView.addItem(moreItem);
        }
    }

    @Override
    public void hideLoading() {
        loadingView8.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Hides the warning page so a retry started from it shows only the spinner.
        warnPageView.setVisibility(View.GONE);
        loadingView8.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfirm(CustomDialog dialog, Object data, Object extraData, CustomDialogType type) {
        // Confirming the mobile-data hint queues the episode carried as the dialog data; other
        // dialog types go to the base activity.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT == type){
            getPresenter().onDownloadTaskAdded((VideoItem) data);
        }else {
            super.onConfirm(dialog,data,extraData,type);
        }

    }
}
