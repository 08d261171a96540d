/*
 * Runs the movie search network requests for a SearchView held through WeakPresenterRef and
 * reports each outcome to it. Construction starts the hot list load. search asks for matches; an
 * empty reply falls back to the guess-like recommendations from loadHistory, whose last reply is
 * cached in historyCache and reused when a later search request fails. Each public request checks
 * the network first, and each view call is skipped when isPresenterAlive is false.
 */
package com.quasavex.wing.mvp.search.movie;

import android.content.Context;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.request.GetGuessLikeMediaRequest;
import com.quasavex.network.api.common.request.GetHotSearchMediaRequest;
import com.quasavex.network.api.common.request.SearchMediaRequest;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.mvp.search.media.PostItem;
import com.quasavex.wing.mvp.search.media.SearchResult;

import java.util.ArrayList;

public class SearchPresenter extends WeakPresenterRef<SearchView> {

    /**
     * 热门内容请求进行中时为 false
     */
    private boolean ready = true;
    /**
     * Recommendations from the last successful loadHistory; null until then, and used as the
     * fallback when a search request fails.
     */
    private ArrayList<PostItem> historyCache = null;

    /**
     * Starts loadTopMovies at once, so the view passed in must be ready for callbacks during
     * construction.
     */
    public SearchPresenter(Context context, SearchView presenter) {
        super(context, presenter);

        //加载热门内容
        loadTopMovies();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * @param keyword 搜索关键词
     */
    public void search(final String keyword) {
        // Without network, reports onLoadFailed and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            if (isPresenterAlive()) {
                presenterRef.get().onLoadFailed();
            }
            return;
        }
        if (isPresenterAlive()) {
            presenterRef.get().showLoading();
        }
        ApiClient.getInstance(appContext).createRequest(SearchMediaRequest.class)
                .setKeyword(keyword).setItemListShow("1")
                .setPage("0").setCallback(new ResultListener<ArrayList<Movie>>() {
            @Override
            public void onResult(ArrayList<Movie> movies) {
                //如果为空
                if (CollectionUtils.isEmpty(movies)) {
                    // An empty or null match list counts as no result and switches to the
                    // recommendations request, which ends in showSearchResult or showSearchFailed.
                    loadHistory(keyword);
                } else {
                    // Each match is wrapped together with the keyword into a SearchResult.
                    ArrayList<SearchResult> results = new ArrayList<>();
                    for (Movie movie : movies) {
                        results.add(new SearchResult(movie, keyword));
                    }
                    if (isPresenterAlive()) {
                        presenterRef.get().showSuggestions(results, keyword);
                    }
                }
            }
        }).setErrorCallback(new ErrorListener() {
            @Override
            public void onError(Exception e) {
                //失败时显示缓存的内容
                if (isPresenterAlive()) {
                    // On failure, cached recommendations are shown at once if present; otherwise
                    // they are requested first.
                    if (CollectionUtils.isEmpty(historyCache)) {
                        loadHistory(keyword);
                    } else {
                        presenterRef.get().showSearchResult(keyword, historyCache);
                    }
                }
            }
        }).execute();
    }

    /**
     * 加载热门内容
     */
    public void loadTopMovies() {
        // 如果网络不可用，执行网络出错的回调方法
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            if (isPresenterAlive()) {
                presenterRef.get().showNetworkError();
            }
            return;
        }
        if (isPresenterAlive()) {
            presenterRef.get().showLoading();
        }
        // Set only once the request is actually sent, and restored by both the result and the
        // error callback; the fragment checks it before starting another load.
        ready = false;
        ApiClient.getInstance(appContext).createRequest(GetHotSearchMediaRequest.class)
                .setLimit("6").setCallback(new ResultListener<ArrayList<Movie>>() {
            @Override
            public void onResult(ArrayList<Movie> result) {
                ArrayList<PostItem> items = new ArrayList<>();
                // A null reply yields an empty list, which is still passed to showHistory.
                if (result != null) {
                    for (Movie movie : result) {
                        items.add(new PostItem(movie));
                    }
                }
                if (isPresenterAlive()) {
                    presenterRef.get().showHistory(items);
                }
                ready = true;
            }
        }).setErrorCallback(new ErrorListener() {
            @Override
            public void onError(Exception exception) {
                if (isPresenterAlive()) {
                    presenterRef.get().showNetworkError();
                }
                ready = true;
            }
        }).execute();
    }

    /**
     * 获取无搜索结果时的推荐列表
     *
     * @param keyword 搜索关键词
     */
    private void loadHistory(final String keyword) {
        // Without network the search is reported as failed.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            if (isPresenterAlive()) {
                presenterRef.get().showSearchFailed(keyword);
            }
            return;
        }
        if (isPresenterAlive()) {
            presenterRef.get().showLoading();
        }

        ApiClient.getInstance(appContext).createRequest(GetGuessLikeMediaRequest.class)
                .setLimit("6").setCallback(new ResultListener<ArrayList<Movie>>() {
            @Override
            public void onResult(ArrayList<Movie> result) {
                // Each successful reply replaces the cache, even with an empty list; an empty
                // cache makes a later failed search request recommendations again.
                historyCache = new ArrayList<>();
                if (result != null) {
                    for (Movie app : result) {
                        historyCache.add(new PostItem(app));
                    }
                }
                if (isPresenterAlive()) {
                    presenterRef.get().showSearchResult(keyword, historyCache);
                }
            }
        }).setErrorCallback(new ErrorListener() {
            @Override
            public void onError(Exception exception) {
                if (isPresenterAlive()) {
                    presenterRef.get().showSearchFailed(keyword);
                }
            }
        }).execute();
    }
}
