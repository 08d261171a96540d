/*
 * Drives the movie detail screen: reload starts separate loads for the movie, the user's play
 * record and, for episodic media, the first episode page. Each load's callback sets a pair of
 * flags and calls updateView, which shows the movie only once every load has answered and none
 * came back without data. The view is held weakly, so every call to it is guarded by
 * isPresenterAlive. onStart and onStop bind and unbind the download service and the network
 * receiver, while the episode-watched receiver lives from construction until clear. Messages from
 * both receivers and from the local history load all arrive through the one handler.
 */
package com.quasavex.wing.mvp.moviedetail;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quasavex.database.download.DownloadItem;
import com.quasavex.file.download.FileDownloader;
import com.quasavex.file.download.service.FileDownloadService;
import com.quasavex.history.task.LoadHistoryDetailThread;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.StringValue;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.network.api.common.pojo.WatchRecord;
import com.quasavex.network.api.common.request.AddMediumFavoriteRequest;
import com.quasavex.network.api.common.request.DeleteMediumFavoriteRequest;
import com.quasavex.network.api.common.request.GetMediaItemsRequest;
import com.quasavex.network.api.common.request.GetMediumRequest;
import com.quasavex.network.api.common.request.UserMediaInformationRequest;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.file.ImageCacheManager;
import com.quasavex.tools.listener.EpisodeLookedChangeListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.math.NumberUtils;

public class MovieDetailPresenter extends WeakPresenterRef<MovieDetailView> {

    /**
     * Filled by loadMovie and null until that succeeds, so toggleFavourite, addDownloadTask and
     * applyPlayRecord need a successful load first.
     */
    private Movie movie;
    /**
     * Page 1 replaces this list and each later page is appended, so it holds every page fetched
     * since the last reload.
     */
    private ArrayList<VideoItem> episodes;
    private PicoMediaType mediaType;
    private String movieId;
    /**
     * Next page to request: reload resets it to 1 and each successful page advances it, so a
     * failed page is asked for again with the same number.
     */
    private int episodePage = 1;
    /**
     * Supplies the watched episode ids and the favourite and history fields; it is set by the
     * remote request or by the handler's 16401 message.
     */
    private WatchRecord playRecord = null;
    private NetworkListener networkListener = null;
    private EpisodeLookedChangeListener episodeLookedListener = null;
    /**
     * Cleared once a page returns fewer than 30 items; the view reads it through hasMoreEpisodes.
     */
    private boolean hasMore = true;
    private FileDownloader downloader;
    /**
     * Holds what bindService returned, so unbindDownloadService only unbinds a bind that was
     * accepted.
     */
    private boolean serviceBound = false;
    /**
     * The six flags pair up per load: episodesReady, movieDone and recordDone say whether each
     * load has answered, and episodesLoading, movieFailed and recordPending say whether it ended
     * without usable data. The starting values make isLoading false, so the first reload can run,
     * and isReady false.
     */
    private boolean episodesLoading = false;
    private boolean episodesReady = true;
    private boolean movieFailed = false;
    private boolean movieDone = true;
    private boolean recordPending = true;
    private boolean recordDone = true;

    /**
     * Calls refreshPage and registers the episode receiver; no data request is started here,
     * because reload starts them.
     */
    public MovieDetailPresenter(Context app, MovieDetailView view, String movieId, PicoMediaType mediaType) {
        super(app, view);
        this.movieId = movieId;
        this.mediaType = mediaType;

        refreshPage();
        registerEpisodeReceiver();
    }

    /**
     * Acts only when there is no network: it leaves the loading state and shows the content area.
     * With a network it does nothing.
     */
    public void refreshPage() {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            if (isPresenterAlive()) {
                presenterRef.get().showContent();
                presenterRef.get().hideLoading();
            }
        }
    }

    public Movie getMovie() {
        return movie;
    }

    public ArrayList<VideoItem> getEpisodes() {
        return episodes;
    }

    public boolean hasMoreEpisodes() {
        return hasMore;
    }

    /**
     * Paired with onStop: the download binding and the network receiver exist only between the two
     * calls, and downloader is null outside them.
     */
    public void onStart() {
        bindDownloadService();
        registerNetworkReceiver();
    }

    public void onStop() {
        unbindDownloadService();
        unregisterNetworkReceiver();
    }

    /**
     * Removes the episode receiver registered in the constructor before handing over to the base
     * clear.
     */
    @Override
    public void clear() {
        unregisterEpisodeReceiver();
        super.clear();
    }

    public boolean isEpisode() {
        return PicoMediaType.isEpisodeType(mediaType);
    }

    /**
     * Picks the request from the loaded movie's current favourite flag; the flag itself changes
     * only when that request succeeds.
     */
    public void toggleFavourite() {
        if (!movie.isFavorated()) {
            addFavourite();
        } else {
            removeFavourite();
        }
    }

    /**
     * Queues the whole movie, with no episode, with the download service. Nothing is queued and no
     * toast appears while the service is not bound. A RemoteException is printed, and the view is
     * not told.
     */
    public void addDownloadTask() {
        saveMovieCache();
        String encode = "";
        try {
            if (downloader != null) {
                encode = MovieDownloadHelper.buildDownloadJson(movie, null);
                downloader.addVideoTask(encode);
                if (isPresenterAlive()) {
                    presenterRef.get().showDownloadResult(true);
                }
                ToastUtils.showToast(appContext, R.string.movies_detail_add_download_task);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a new thread, copies the poster cached for imageLink2 to the thumbnail path of a
     * DownloadItem carrying this mid, so the file copy stays off the caller's thread. A failed
     * copy is only logged.
     */
    public void saveMovieCache(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = ImageCacheManager.getCachedFilePath(appContext,
                        movie.getImageLink2());
                try {
                    DownloadItem imageDownloader = new DownloadItem();
                    imageDownloader.setMid(movie.getMid());
                    FileUtils.copyFile(path, imageDownloader.getThumbnailPath());
                } catch (IOException e) {
                    Logger.error(e.toString());
                }
            }
        }).start();
    }

    //=====================================
    // Page reloading
    //=====================================

    private boolean isLoading() {
        // True while any load started by reload has not yet answered, and reload and
        // refreshEpisodes return early then. Example: after reload, if only the movie has
        // answered, recordDone is still false and this stays true.
        return !episodesReady || !movieDone || !recordDone;
    }

    private boolean isReady() {
        // True only if no load ended without data: the episodes did not fail, the movie arrived
        // and a play record is present.
        return !episodesLoading && !movieFailed && !recordPending;
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates it. These
     * messages, and the flag changes they make, therefore run on the thread that built the
     * presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // network state changed
                case 12291:
                    Logger.debug("网络状态变化：" + msg.arg1);
                    onNetworkChanged(msg.arg1);
                    break;

                // local play record loaded
                case 16401:
                    // Sets the same flags as a successful loadPlayRecord, so a record from local
                    // history completes the record load just as the remote one does.
                    recordPending = false;
                    recordDone = true;
                    playRecord = (WatchRecord) msg.obj;
                    updateView();
                    break;
                // an episode was marked as watched
                case 16406:
                    onEpisodeLooked(msg.getData());
                    break;
                default:
                    break;
            }
        }
    };

    // ===========================================================
    // listeners
    // ===========================================================

    /** get the fileDownloadService **/
    private ServiceConnection downloadConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the binder into the service interface, then at once asks whether this movie
            // already has a download task.
            downloader = FileDownloader.Stub.asInterface(service);
            syncDownloadState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the reference dropped, addDownloadTask and syncDownloadState skip the service
            // until it connects again.
            downloader = null;
            Logger.debug("onServiceDisconnected ,mDownLoad is null");
        }

    };

    /**
     * hasVideoTask's boolean result goes straight to the view's download indicator.
     */
    private void syncDownloadState() {
        try {
            if (downloader != null) {
                if (isPresenterAlive()) {
                    presenterRef.get().showDownloadResult(downloader.hasVideoTask(movieId, null));
                }
            }
        } catch (RemoteException e) {
            // When the remote call fails, the error is printed and the indicator keeps its current
            // state.
            e.printStackTrace();
        }
    }

    private void bindDownloadService() {
        // Setting the package and class makes this an explicit intent aimed at this app's
        // FileDownloadService; BIND_AUTO_CREATE starts the service if it is not running.
        Intent intent = new Intent();
        intent.setAction("com.quasavex.file.download");
        intent.setPackage(appContext.getPackageName());
        intent.setClass(appContext, FileDownloadService.class);
        serviceBound = appContext.bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindDownloadService() {
        // Unbinds only while a bind is held. Clearing the flag makes a second call a no-op.
        if (serviceBound) {
            appContext.unbindService(downloadConnection);
            serviceBound = false;
        }
        // Cleared even when no bind was held, so no stale interface is left after onStop.
        downloader = null;
    }

    private void registerEpisodeReceiver() {
        // The null check keeps a second call from registering the same receiver twice.
        if (episodeLookedListener == null) {
            episodeLookedListener = new EpisodeLookedChangeListener(handler);
            appContext.registerReceiver(episodeLookedListener, EpisodeLookedChangeListener.createFilter());
        }
    }

    private void unregisterEpisodeReceiver() {
        if (episodeLookedListener != null) {
            appContext.unregisterReceiver(episodeLookedListener);
            episodeLookedListener = null;
        }
    }

    private void registerNetworkReceiver() {
        // Same null guard as the episode receiver, which makes repeated onStart calls harmless.
        if (networkListener == null) {
            networkListener = new NetworkListener(handler);
            appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
    }

    private void unregisterNetworkReceiver() {
        // Nulling the field lets the next onStart register a fresh receiver.
        if (networkListener != null) {
            appContext.unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    /**
     * Called from the handler with msg.arg1 from the network receiver. Types 1 and 2 trigger a
     * reload and every other type only hides the loading state. Either happens only while the
     * view's isActive returns false.
     */
    private void onNetworkChanged(int netType) {
        switch (netType) {
            // connected again
            case 1:
            case 2:
                if (isPresenterAlive() && !presenterRef.get().isActive()) {
                    reload();
                }
                break;
            default:
                if (isPresenterAlive() && !presenterRef.get().isActive()) {
                    presenterRef.get().hideLoading();
                }
                break;
        }
    }

    /**
     * Applies a broadcast that one episode was watched: it appends the item id to the record's
     * comma-separated isLooked list and marks the matching loaded episode as played. Broadcasts
     * for another medium, with an empty item id, or arriving before the movie and episodes are
     * loaded are ignored. Append examples: an empty list gives "e5", "e1," gives "e1,e5", and "e1"
     * gives "e1,e5".
     */
    private void onEpisodeLooked(Bundle data) {
        String mediumId = data.getString("episode_looked_mid_change");
        String itemId = data.getString("episode_looked_itemId_change");
        if (movie == null || CollectionUtils.isEmpty(episodes)
                || TextUtils.isEmpty(itemId) || !movie.getMid().equals(mediumId)) {
            return;
        }
        for (VideoItem item : episodes) {
            if (item.getItemId().equals(itemId)) {
                if(TextUtils.isEmpty(playRecord.getIsLooked())){
                    playRecord.setIsLooked(item.getItemId());
                } else if (playRecord.getIsLooked().endsWith(",")) {
                    playRecord.setIsLooked(playRecord.getIsLooked() + item.getItemId());
                } else {
                    playRecord.setIsLooked(playRecord.getIsLooked() + "," + item.getItemId());
                }
                // The view is told only when the played flag actually changes, so a repeated
                // broadcast for the same episode causes no update, although the id is appended
                // again.
                if (!item.isPlayed()) {
                    item.setPlayed(true);
                    if (isPresenterAlive()) {
                        presenterRef.get().onEpisodeUpdated(item);
                    }
                }
                break;
            }
        }
    }

    /**
     * Restarts every load from page 1 and is ignored while an earlier reload still waits on any
     * reply. Clearing the three answered flags first keeps updateView from showing partial data
     * while the replies arrive one by one. Media that are not episodic send no episode request, so
     * that pair is marked finished straight away.
     */
    public void reload() {
        if(isLoading()) {
            return;
        }
        recordDone = false;
        movieDone = false;
        episodesReady = false;
        recordPending = false;
        movieFailed = false;
        episodesLoading = false;
        episodePage = 1;
        hasMore = true;
        if (isPresenterAlive()) {
            presenterRef.get().showLoading();
        }
        loadMovie();
        loadMediaInfo();
        if (isEpisode()) {
            loadEpisodes(false);
        } else {
            episodesLoading = false;
            episodesReady = true;
        }
    }

    /**
     * Success stores the movie and an error marks it failed. Both mark the movie load as answered
     * and let updateView decide whether everything has arrived.
     */
    public void loadMovie() {
        ApiClient.getInstance(appContext)
                .createRequest(GetMediumRequest.class)
                .setMediumId(movieId)
                .setCallback(new ResultListener<Movie>() {

                    @Override
                    public void onResult(Movie data) {
                        movie = data;
                        movieFailed = false;
                        movieDone = true;
                        updateView();
                    }
                })
                .setErrorCallback(new ErrorListener() {

                    @Override
                    public void onError(Exception e) {
                        movieFailed = true;
                        movieDone = true;
                        updateView();
                    }
                })
                .execute();
    }

    /**
     * Logged-out users get their record from a local history thread that is given the handler.
     * Logged-in users need the network; without it the record is marked answered but missing, so
     * the page can still leave the loading state.
     */
    public void loadMediaInfo() {
        if (!AccountUtils.isLoggedIn(appContext)) {
            new LoadHistoryDetailThread(appContext, handler, movieId).start();
        } else {
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                loadPlayRecord();
            } else {
                recordPending = true;
                recordDone = true;
                updateView();
            }
        }
    }

    private void loadPlayRecord() {

        ApiClient.getInstance(appContext)
                .createRequest(UserMediaInformationRequest.class)
                .setMediumId(movieId)
                .setCallback(new ResultListener<WatchRecord>() {

                    @Override
                    public void onResult(WatchRecord data) {
                        playRecord = data;
                        recordPending = false;
                        recordDone = true;
                        updateView();
                    }
                })
                .setErrorCallback(new ErrorListener() {

                    @Override
                    public void onError(Exception e) {
                        // Marking the record as pending makes isReady false, so updateView shows
                        // the content without calling showMovie.
                        recordPending = true;
                        recordDone = true;
                        updateView();
                    }
                })
                .execute();
    }

    /**
     * Fetches page episodePage with 30 items per page. With update false the call is part of
     * reload and finishes through updateView. With update true it is a later page for
     * refreshEpisodes, and only that page is marked watched and handed to the view.
     */
    public void loadEpisodes(final boolean update) {
        ApiClient.getInstance(appContext)
                .createRequest(GetMediaItemsRequest.class)
                .setMediumId(movieId)
                .setLimit("30")
                .setPage(episodePage + "")
                .setCallback(new ResultListener<ArrayList<VideoItem>>() {

                    @Override
                    public void onResult(ArrayList<VideoItem> data) {
                        if (episodePage == 1) {
                            episodes = data;
                        } else {
                            episodes.addAll(data);
                        }
                        // a short page means there is no more data
                        if (data.size() < 30) {
                            // Example: 30 items keep hasMore true and move on to page 2, while 12
                            // items clear it.
                            hasMore = false;
                        }
                        episodesLoading = false;
                        episodesReady = true;
                        // Advanced only on success, so after a failure the same page is requested
                        // again.
                        episodePage++;
                        if (!update) {
                            updateView();
                        } else {
                            markWatchedEpisodes(data);
                            if (isPresenterAlive()) {
                                presenterRef.get().showEpisodes(data);
                            }
                        }
                    }

                })
                .setErrorCallback(new ErrorListener() {

                    @Override
                    public void onError(Exception e) {
                        // Setting episodesLoading to true marks the episode load as failed, which
                        // makes isReady false.
                        episodesLoading = true;
                        episodesReady = true;
                        if (!update) {
                            updateView();
                        } else {
                            if (isPresenterAlive()) {
                                presenterRef.get().showEpisodesError();
                            }
                        }
                    }

                })
                .execute();
    }

    /**
     * Does nothing until every load has answered. If all succeeded it copies the watched flags and
     * record data into the model and shows the movie. Otherwise it only leaves the loading state
     * and shows the content area.
     */
    private void updateView() {

        if (!isLoading()) {
            if (isReady()) {
                markWatchedEpisodes(episodes);
                applyPlayRecord();
                if (isPresenterAlive()) {
                    presenterRef.get().showMovie();
                    presenterRef.get().showContent();
                }
            } else {
                if (isPresenterAlive()) {
                    presenterRef.get().showContent();
                    presenterRef.get().hideLoading();
                }
            }
        }
    }

    /**
     * Copies the favourite state and the last play position onto the movie, where
     * buildDownloadJson later reads the history fields for the download's play position.
     */
    private void applyPlayRecord() {
        movie.setFavorated(playRecord.isFavorated());
        movie.setHistoryPlaytime(playRecord.getHistoryPlayTime());
        movie.setHistoryStamp(playRecord.getTimestamp());
        movie.setHistoryItemId(playRecord.getItemId());
    }

    /**
     * Marks each item whose id is in the record's comma-separated isLooked list. Example: "a1,a3"
     * splits into a1 and a3, so only those two items are set played; this method never sets an
     * item back to unplayed.
     */
    private void markWatchedEpisodes(ArrayList<VideoItem> data) {
        if (CollectionUtils.isEmpty(data) || TextUtils.isEmpty(playRecord.getIsLooked())) {
            return;
        }

        for (VideoItem item : data) {
            if (Arrays.asList(playRecord.getIsLooked().split(",")).contains(item.getItemId())) {
                item.setPlayed(true);
            }
        }
    }

    /**
     * Loads the next episode page and is ignored while any load is pending. Clearing episodesReady
     * blocks reload and another refresh until this page answers.
     */
    public void refreshEpisodes() {
        if (isLoading()) return;
        episodesLoading = false;
        episodesReady = false;
        loadEpisodes(true);
    }


    //=====================================
    // Favourite
    //=====================================

    private void addFavourite() {
        // Success sets the local flag and passes the server's value to the view with reset false.
        // A failure passes the ApiException error code, or 0 for any other exception.
        ApiClient.getInstance(appContext)
                .createRequest(AddMediumFavoriteRequest.class)
                .setMediumId(movieId)
                .setCallback(new ResultListener<StringValue>() {
                    @Override
                    public void onResult(StringValue data) {
                        movie.setFavorated(true);
                        if (isPresenterAlive()) {
                            Logger.debug("addMediumFavourite model=" + data);
                            presenterRef.get().onFavouriteResult(false, data);
                        }
                    }
                })
                .setErrorCallback(new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        if (isPresenterAlive()) {
                            if (e instanceof ApiException) {
                                presenterRef.get().onFavouriteFailed(false, ((ApiException)e).getErrorCode());
                            } else {
                                presenterRef.get().onFavouriteFailed(false, 0);
                            }
                        }
                    }
                })
                .execute();
    }

    private void removeFavourite() {
        // Mirrors addFavourite, with reset true and no result value.
        ApiClient.getInstance(appContext)
                .createRequest(DeleteMediumFavoriteRequest.class)
                .setMediumId(movieId)
                .setCallback(new ResultListener<Void>() {
                    @Override
                    public void onResult(Void data) {
                        movie.setFavorated(false);
                        if (isPresenterAlive()) {
                            presenterRef.get().onFavouriteResult(true, null);
                        }
                    }
                })
                .setErrorCallback(new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        if (isPresenterAlive()) {
                            if (e instanceof ApiException) {
                                presenterRef.get().onFavouriteFailed(true, ((ApiException)e).getErrorCode());
                            } else {
                                presenterRef.get().onFavouriteFailed(true, 0);
                            }
                        }
                    }
                })
                .execute();
    }

    /**
     * Cancels the notification whose id is the numeric form of the given string. A value that does
     * not parse cancels id 0, and an empty value does nothing.
     */
    public void cancelNotification(String PushrecordId) {
        if (!TextUtils.isEmpty(PushrecordId)) {
            NotificationManager mNotificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(NumberUtils.toInt(PushrecordId, 0));
        }
    }

}
