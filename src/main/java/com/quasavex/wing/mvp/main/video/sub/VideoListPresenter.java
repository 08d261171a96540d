/*
 * Pages the movies of one Category from the server and hands each page to a VideoListView held
 * through a weak reference. The constructor derives the next page from items the category already
 * carries, onResume replays those items to a view that has shown nothing yet and registers a
 * network receiver, and onPause unregisters it. loadNextPage runs one GetCategoryMediaRequest at a
 * time; on success the page is added to both the category and the view and the counter advances,
 * on failure the view shows an error for the same page. Network messages and the delayed load-more
 * finish arrive on the handler.
 */
package com.quasavex.wing.mvp.main.video.sub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.request.GetCategoryMediaRequest;
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;

import java.util.ArrayList;
import java.util.List;

public class VideoListPresenter extends WeakPresenterRef<VideoListView> {
    /**
     * 使用 int 页数的方式，来指定用户取得哪一页的精选资源。
     */
    private int currentPage = 1;
    private Category category = null;
    /**
     * True when a new request may start; loadNextPage clears it and both request callbacks set it
     * back, so load-more triggers during a running request are ignored.
     */
    private boolean loading = true;
    private NetworkListener networkListener = null;

    /**
     * Used both as the request limit and to turn a cached item count into a page number.
     */
    private static final int PER_PAGE_ITEM_COUNT = 24;

    /**
     * Built without a Looper argument, so it dispatches on the thread that created the presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // network state reported by the NetworkListener
                case 12291:
                    Logger.debug("" + msg.arg1);
                    // arg1 carries the network type that handleNetworkChange switches on.
                    handleNetworkChange(msg.arg1);
                    break;
                // delayed end of the load-more animation
                case 16399:
                    // Checked because the 500 ms delay can outlast the view.
                    if (isPresenterAlive()) {
                        presenterRef.get().finishLoadMore();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public VideoListPresenter(Context context, Category category,
                              VideoListView view) {
        super(context, view);
        this.category = category;
        // When the category already holds items, fetching resumes after them; for example 48
        // cached items give 48 / 24 + 1 = page 3.
        if (hasCategoryItems()) {
            int size = category.getMediaItems().size();
            if (size % PER_PAGE_ITEM_COUNT == 0) {
                currentPage = size / PER_PAGE_ITEM_COUNT + 1;
            } else {
                currentPage = size / PER_PAGE_ITEM_COUNT + 2;
            }
        }
    }

    private boolean hasCategoryItems() {
        List<Movie> items = category.getMediaItems();
        return items != null && !items.isEmpty();
    }

    public void onPause() {
        unregisterNetworkListener();
    }

    public void onResume() {
        // A recreated view starts with an empty list, so cached category items are shown again,
        // with the next page number, instead of being fetched.
        if (!presenterRef.get().isDataLoaded()) {
            if (hasCategoryItems()) {
                presenterRef.get().appendMovies(currentPage,
                        category.getMediaItems());
            }
        }
        // Guarded inside, so repeated resumes register only one receiver.
        registerNetworkListener();
    }

    public void requestLoadMoreDelayed() {
        handler.sendEmptyMessageDelayed(16399, 500L);
    }

    public void loadNextPage() {
        if (loading) {
            loading = false;
            fetchPage();
            // Only the first page shows the full-screen loading view; later pages show none from
            // here.
            if (isPresenterAlive() && currentPage == 1) {
                presenterRef.get().showLoading();
            }
        }
    }

    private void registerNetworkListener() {
        if (networkListener == null) {
            networkListener = new NetworkListener(handler);
            appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
    }

    private void unregisterNetworkListener() {
        if (networkListener != null) {
            appContext.unregisterReceiver(networkListener);
            // Nulled so the next registerNetworkListener creates and registers a fresh receiver.
            networkListener = null;
        }
    }

    private void fetchPage() {
        ApiClient.getInstance(appContext)
                .createRequest(GetCategoryMediaRequest.class)
                .setCategoryId(category.getCategoryId())
                .setPage(currentPage + "")
                .setLimit(PER_PAGE_ITEM_COUNT + "")
                .setCallback(new ResultListener<ArrayList<Movie>>() {
                    @Override
                    public void onResult(ArrayList<Movie> medias) {
                        // Reset before the alive check so later loads are not blocked even when
                        // the view is gone.
                        loading = true;
                        if (!isPresenterAlive()) {
                            return;
                        }
                        presenterRef.get().hideLoading();
                        // Results are also kept on the category, so a recreated view can replay
                        // them from onResume.
                        List<Movie> items = category.getMediaItems();
                        if (items == null) {
                            category.setMediaItems(medias);
                        } else {
                            items.addAll(medias);
                        }
                        presenterRef.get().appendMovies(currentPage, medias);
                        // Advanced only on success; after an error the next load asks for the same
                        // page again.
                        currentPage++;
                    }
                })
                .setErrorCallback(new ErrorListener() {
                    @Override
                    public void onError(Exception error) {
                        Logger.error("load VideoPage --- MESSAGE:" + ErrorMessageHelper.getInstance(appContext).getErrorMessage(error));
                        loading = true;
                        if (!isPresenterAlive()) {
                            return;
                        }
                        presenterRef.get().hideLoading();
                        presenterRef.get().showLoadError(currentPage);
                    }
                }).execute();
    }

    private void handleNetworkChange(int type) {
        // Types 1 and 2 start a first load when nothing is loaded yet; any other type shows the
        // load error; neither branch acts once the category has items.
        switch (type) {
            case 1:
            case 2:
                if (isPresenterAlive() && !hasCategoryItems()) {
                    loadNextPage();
                }
                break;
            default:
                if (isPresenterAlive() && !hasCategoryItems()) {
                    presenterRef.get().showLoadError(currentPage);
                }
                break;
        }
    }

}
