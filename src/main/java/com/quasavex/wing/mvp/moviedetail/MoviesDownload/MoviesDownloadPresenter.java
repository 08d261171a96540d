/*
 * Loads a movie's episodes page by page and adds download tasks through a bound download service,
 * reporting to the view through a weak reference. resume binds the service and registers a network
 * receiver, and pause undoes both. The first page is requested when the service connects or the
 * network comes up, each time only while the view reports nothing loaded. Each page is marked with
 * the service's existing tasks before it reaches the view. The loading flag lets one request run
 * at a time, and page advances after each successful response.
 */
package com.quasavex.wing.mvp.moviedetail.MoviesDownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.quasavex.file.download.FileDownloader;
import com.quasavex.file.download.service.FileDownloadService;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.network.api.common.request.GetMediaItemsRequest;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.mvp.moviedetail.MovieDownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class MoviesDownloadPresenter extends WeakPresenterRef<MoviesDownloadView> {
    private Movie medium;

    public MoviesDownloadPresenter(Context context,MoviesDownloadView view, Movie medium) {
        super(context,view);
        this.medium = medium;
    }

    /**
     * Next page to request. It starts at 1 and is incremented on every successful response,
     * including a null one.
     */
    private int page = 1;

    /**
     * True when no request is in flight. loadEpisodes clears it and both callbacks set it back, so
     * calls made during a request are ignored.
     */
    private boolean loading = true;

    public void pause() {
        unbindDownloadService();
        unregisterNetworkListener();
    }

    public void resume() {
        bindDownloadService();
        registerNetworkListener();
    }

    /**
     * Remote interface to the download service. It is null before the connection arrives, after a
     * disconnect and after pause, and every use checks it.
     */
    private FileDownloader downloadService = null;

    /**
     * Records whether bindService succeeded, so unbindService, which throws for a connection that
     * is not bound, is called only for a live binding.
     */
    private boolean serviceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The first load waits for this connection so markQueuedEpisodes can mark episodes that
            // already have tasks.
            downloadService = FileDownloader.Stub.asInterface(service);
            // Binding happens on every resume, so this runs each time; it loads only while the
            // view has nothing, and existing rows stay as they are.
            if (isPresenterAlive()) {
                if (!presenterRef.get().isLoaded()) {
                    if (NetworkUtils.isNetworkAvailable(appContext)) {
                        loadEpisodes();
                    }
                    else {
                        presenterRef.get().showError();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
            Logger.debug("onServiceDisconnected ,mDownLoad is null");
        }
    };

    private void bindDownloadService() {
        Intent intent = new Intent();
        intent.setAction("com.quasavex.file.download");
        intent.setPackage(appContext.getPackageName());
        // The explicit class fixes the target component; the action and package travel with the
        // intent.
        intent.setClass(appContext, FileDownloadService.class);
        serviceBound = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindDownloadService() {
        if (serviceBound) {
            appContext.unbindService(serviceConnection);
            serviceBound = false;
        }
        // Cleared here too, because onServiceDisconnected is not called for a normal unbind.
        downloadService = null;
    }

    private NetworkListener networkListener = null;

    private void registerNetworkListener() {
        // The null check keeps a single receiver registered; unregister clears the field so the
        // next resume registers a new one.
        if (networkListener == null) {
            networkListener = new NetworkListener(handler);
            appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
    }

    private void unregisterNetworkListener() {
        if (networkListener != null) {
            appContext.unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    /**
     * Built without a Looper argument, so it uses the thread that creates the presenter; the
     * activity creates it in onCreate, so messages are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // network state changed
                case 12291:
                    Logger.debug("网络状态变化：" + msg.arg1);
                    // arg1 carries the network type that onNetworkChanged switches on.
                    onNetworkChanged(msg.arg1);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Types 1 and 2 count as connected and start the first load; any other type shows the error.
     * Both happen only while nothing is loaded, so a drop after loading leaves the list untouched.
     */
    private void onNetworkChanged(int arg1) {
        switch (arg1) {
            // connected
            case 1:
            case 2:
                if (isPresenterAlive()) {
                    if (!presenterRef.get().isLoaded()) {
                        loadEpisodes();
                    }
                }
                break;

            default:
                if (isPresenterAlive()) {
                    if (!presenterRef.get().isLoaded()) {
                        presenterRef.get().showError();
                    }
                }
                break;
        }
    }




    /**
     * Requests the current page and shows the spinner. A call while a request is in flight is
     * dropped, so overlapping calls from the service callback, a network change and the load-more
     * row start only one request.
     */
    public void loadEpisodes() {
        if (loading) {
            loading = false;
            requestEpisodes();
            if (isPresenterAlive()) {
                presenterRef.get().showLoading();
            }

        }
    }

    private void requestEpisodes() {
        // The limit of 30 matches the page size the view uses to detect the last page; the page
        // number is sent as a string.
        ApiClient.getInstance(appContext).createRequest(GetMediaItemsRequest.class)
                .setMediumId(medium.getMid())
                .setLimit("30")
                .setPage(page + "")
                .setCallback(new ResultListener<ArrayList<VideoItem>>() {

                    @Override
                    public void onResult(ArrayList<VideoItem> episodes) {
                        // Marking happens before the view sees the list, so queued episodes arrive
                        // already flagged; without a service connection they stay unmarked.
                        page++;
                        markQueuedEpisodes(episodes);
                        loading = true;

                        if (isPresenterAlive()) {
                            loading = true;
                            presenterRef.get().hideLoading();
                            presenterRef.get().showEpisodes(episodes);
                        }
                    }
                })
                .setErrorCallback(new ErrorListener() {

                    @Override
                    public void onError(Exception e) {
                        if (isPresenterAlive()) {
                            presenterRef.get().hideLoading();
                            presenterRef.get().showError();
                        }
                        // Resetting the flag lets a retry start a new request; page is unchanged,
                        // so the same page is requested again.
                        loading = true;
                    }
                })
                .execute();
    }

    /**
     * Marks each episode with hasVideoTask's result. It is skipped for an empty list or with no
     * service connection, and an exception leaves the remaining items unmarked.
     */
    private void markQueuedEpisodes(List<VideoItem> episodes) {
        try {
            if (!CollectionUtils.isEmpty(episodes) && downloadService != null) {
                for (VideoItem item : episodes) {
                    item.setPlayed(downloadService.hasVideoTask(item.getMediaId(),item.getItemId()));

                    Logger.verbose("selected:" + item.isPlayed() + "title:" + item.getTitle());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDownloadTaskAdded(VideoItem episode) {
        // The task is described by a JSON string built from the movie and the episode.
        String jsonString = MovieDownloadHelper.buildDownloadJson(medium, episode);
        try {
            // With no service connection, or on a RemoteException, the view is told the task
            // failed. On success the episode is flagged, but the view is notified only while it is
            // still alive.
            if (downloadService != null) {
                downloadService.addVideoTask(jsonString);
                if (isPresenterAlive()) {
                    episode.setPlayed(true);
                    presenterRef.get().onDownloadTaskAdded(episode);
                }
            }else {
                if (isPresenterAlive()) {
                    presenterRef.get().onDownloadTaskFailed();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            if (isPresenterAlive()) {
                presenterRef.get().onDownloadTaskFailed();
            }
        }
    }
}
