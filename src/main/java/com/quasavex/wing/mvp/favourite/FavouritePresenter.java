/*
 * Loads and deletes the user's favourite movies through ApiClient requests, and drives a
 * FavouriteView held weakly through WeakPresenterRef. A canLoad flag lets only one load or delete
 * start at a time, and each request's success and error callbacks set it back. Selection is
 * tracked as a count plus an allSelected flag alongside per-movie flags, and a delete sends either
 * the chosen ids or a single "0" when all are selected. A Handler receives network-change messages
 * from a receiver that is registered between onResume and onPause, as well as the delayed message
 * that closes the refresh header.
 */
package com.quasavex.wing.mvp.favourite;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.request.DeleteMediumFavoriteRequest;
import com.quasavex.network.api.common.request.GetUserFavoriteMediaRequest;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.app.WingApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavouritePresenter extends WeakPresenterRef<FavouriteView> {

    /**
     * The number of movies whose updating flag is set; toggleSelectAll, onItemSelectChanged,
     * toggleEditMode and a successful delete keep it in step.
     */
    private int selectedCount = 0;
    /**
     * Edit mode on or off; flipped by toggleEditMode and cleared after a successful delete.
     */
    private boolean selectAll = false;
    /**
     * True when every movie is selected. It drives the select-all icon and makes requestDelete
     * send "0" instead of an id list.
     */
    private boolean allSelected = false;
    /**
     * Cleared when a load or delete starts and set back in each callback, so calls made while a
     * request is still open are dropped.
     */
    private boolean canLoad = true;
    /**
     * Null until the first successful load; each load replaces it, and a delete trims it in place.
     */
    private List<Movie> movies = null;
    private NetworkListener networkListener = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the presenter, which
     * is the activity's onCreate thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 carries the network type that onNetworkChanged switches on.
                case 12291:
                    Logger.debug("网络状态变化：" + msg.arg1);
                    onNetworkChanged(msg.arg1);
                    break;
                // The message posted by delayLoad.
                case 16399:
                    if (isPresenterAlive()) {
                        presenterRef.get().finishRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public FavouritePresenter(Context context, FavouriteView presenterRef) {
        super(context, presenterRef);
        // Runs inside the constructor, so hideLoading and showError can reach the view before the
        // constructor returns.
        checkNetwork();
    }

    public void checkNetwork() {
        // Acts only when offline; when online it does nothing.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            if (isPresenterAlive()) {
                presenterRef.get().hideLoading();
                presenterRef.get().showError();
            }
        }
    }


    public int getSelectedCount() {
        return selectedCount;
    }

    public void toggleSelectAll() {
        // Flips allSelected and sets every movie's updating flag to match; the count becomes the
        // list size or 0, so with 4 movies it becomes 4.
        allSelected = !allSelected;
        for (Movie movie : movies) {
            movie.setUpdating(allSelected);
        }
        selectedCount = allSelected ? movies.size() : 0;
        if (isPresenterAlive()) {
            presenterRef.get().setAllSelected(allSelected);
        }
    }

    public void toggleEditMode() {
        // With no list or an empty one, edit mode can't be entered. Otherwise each movie's marked
        // flag follows the mode, and the selection is reset after the view is told.
        if (null == movies || movies.isEmpty()) {
            return;
        }
        selectAll = !selectAll;
        for (Movie movie : movies) {
            movie.setMarked(selectAll);
        }
        if (isPresenterAlive()) {
            presenterRef.get().setEditMode(selectAll);
        }
        allSelected = false;
        selectedCount = 0;
    }

    public void onItemSelectChanged(Movie movie) {
        // Counts up when the movie's updating flag is set and down when it is cleared. For
        // example, with 3 movies and 2 selected, selecting the third makes the count 3, equal to
        // the size, so allSelected turns on and the view is told. Deselecting any movie then turns
        // allSelected off.
        if (movie.isUpdating()) {
            selectedCount++;
            if (selectedCount == movies.size() && !allSelected) {
                allSelected = true;
                if (isPresenterAlive()) {
                    presenterRef.get().setAllSelected(allSelected);
                }
            }
        } else {
            selectedCount--;
            if (allSelected) {
                allSelected = false;
                if (isPresenterAlive()) {
                    presenterRef.get().setAllSelected(allSelected);
                }
            }
        }
    }

    public void onPause() {
        unregisterNetworkListener();
    }

    public void onResume() {
        registerNetworkListener();
        // Two one-shot triggers reload the list: the app foreground flag and the stored setting.
        // Each is cleared after it is used.
        if (WingApp.getInstance().isForeground()) {
            loadMovies();
            WingApp.getInstance().setForeground(false);
        }
        boolean update = DatabaseManager.getSettingDao(appContext).getBoolean
                ("KEY_UPDATE_FAVOURITE_LIST_RESOLUTION", false);
        if (update) {
            loadMovies();
            DatabaseManager.getSettingDao(appContext).setBoolean("KEY_UPDATE_FAVOURITE_LIST_RESOLUTION", false);
        }
    }

    public void delayLoad() {
        // Posts finishRefresh to the view after 500 ms.
        handler.sendEmptyMessageDelayed(16399, 500);
    }

    /**
     * fetchMovies starts first; the spinner appears only before any list is shown, and later
     * reloads rely on the refresh header.
     */
    public void loadMovies() {
        if (canLoad) {
            canLoad = false;
            fetchMovies();
            if (isPresenterAlive()) {
                if (!presenterRef.get().isListShown()) {
                    presenterRef.get().showLoading();
                }
            }
        }
    }

    public void deleteSelected() {
        // Dropped while another request is open; unlike loading, a delete always shows the
        // spinner.
        if (!canLoad) {
            return;
        }
        canLoad = false;
        requestDelete();
        if (isPresenterAlive()) {
            presenterRef.get().showLoading();
        }
    }

    private void registerNetworkListener() {
        // The null check keeps the receiver registered at most once, and unregistering nulls it so
        // the next onResume registers a new one.
        if (null == networkListener) {
            networkListener = new NetworkListener(handler);
            appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
    }

    private void unregisterNetworkListener() {
        if (null != networkListener) {
            appContext.unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    private void fetchMovies() {
        GetUserFavoriteMediaRequest req = ApiClient.getInstance(appContext).
                createRequest(GetUserFavoriteMediaRequest.class);
        // Always requests page "0", and the result list becomes movies as it stands.
        req.setPage("0").setCallback(new ResultListener<ArrayList<Movie>>() {
            @Override
            public void onResult(ArrayList<Movie> obj) {
                canLoad = true;
                movies = obj;
                if (isPresenterAlive()) {
                    presenterRef.get().hideLoading();
                    presenterRef.get().showList(movies);
                }
            }
        }).setErrorCallback(new ErrorListener() {
            @Override
            public void onError(Exception e) {
                canLoad = true;
                Logger.debug("GetCategories12 failed= " + e.toString());
                if (isPresenterAlive()) {
                    presenterRef.get().hideLoading();
                    presenterRef.get().showError();
                }
            }
        }).execute();
    }

    private void requestDelete() {
        // Joins the mids of movies with the updating flag set, using first to avoid a leading
        // comma: mids 7 and 9 give "7,9". With nothing selected the string stays empty; the
        // activity checks getSelectedCount before calling.
        boolean first = true;
        StringBuilder mediumIdList = new StringBuilder();
        if (allSelected) {
            mediumIdList.append("0");
        } else {
            for (Movie movie : movies) {
                if (movie.isUpdating()) {
                    if (first) {
                        first = false;
                    } else {
                        mediumIdList.append(",");
                    }
                    mediumIdList.append(movie.getMid());
                }
            }
        }
        DeleteMediumFavoriteRequest req = ApiClient.getInstance(appContext).
                createRequest(DeleteMediumFavoriteRequest.class);
        req.setMediumId(mediumIdList.toString()).
                setCallback(new ResultListener<Void>() {
                    @Override
                    public void onResult(Void obj) {
                        // On success the local list is trimmed rather than reloaded. Removal goes
                        // through the iterator to avoid ConcurrentModificationException, and the
                        // movies that remain get their marked flag cleared as edit mode ends.
                        if (allSelected) {
                            movies.clear();
                        } else {
                            for (Iterator<Movie> iterator = movies.iterator(); iterator.hasNext(); ) {
                                Movie movie = iterator.next();
                                if (movie.isUpdating()) {
                                    iterator.remove();
                                } else {
                                    movie.setMarked(false);
                                }
                            }
                        }
                        selectAll = false;
                        allSelected = false;
                        selectedCount = 0;
                        canLoad = true;
                        if (isPresenterAlive()) {
                            presenterRef.get().hideLoading();
                            presenterRef.get().showListAfterDelete(movies);
                        }
                    }
                }).setErrorCallback(new ErrorListener() {
            @Override
            public void onError(Exception e) {
                canLoad = true;
                if (isPresenterAlive()) {
                    presenterRef.get().hideLoading();
                    presenterRef.get().showDeleteFailed();
                }
            }
        }).execute();
    }

    private void onNetworkChanged(int networkType) {
        // Types 1 and 2 start a load, and any other value shows the error; both are ignored once a
        // list has been shown.
        switch (networkType) {
            case 1:
            case 2:
                if (isPresenterAlive() && !presenterRef.get().isListShown()) {
                    loadMovies();
                }
                break;
            default:
                if (isPresenterAlive() && !presenterRef.get().isListShown()) {
                    presenterRef.get().showError();
                }
                break;
        }
    }

}
