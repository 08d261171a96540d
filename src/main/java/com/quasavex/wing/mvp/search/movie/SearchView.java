package com.quasavex.wing.mvp.search.movie;

import com.quasavex.tools.mvp.Presenter;
import com.quasavex.wing.mvp.search.media.PostItem;
import com.quasavex.wing.mvp.search.media.SearchResult;

import java.util.ArrayList;

/**
 * Callbacks a search page gets from SearchPresenter, all on the same page.
 */
public interface SearchView extends Presenter<SearchPresenter> {

    /**
     * 显示正在加载
     */
    void showLoading();

    /**
     * 显示网络错误
     */
    void showNetworkError();

    /**
     *
     * 显示热门推荐列表
     * @param items list
     */
    void showHistory(ArrayList<PostItem> items);

    /**
     * Called only with a non-empty result list for this keyword.
     */
    void showSuggestions(ArrayList<SearchResult> movies, String keyword);

    /**
     * 展示无搜索结果时的推荐内容
     * @param keyword keyword
     * @param items items
     */
    void showSearchResult(String keyword, ArrayList<PostItem> items);

    /**
     * 展示搜索失败
     * @param keyword keyword
     */
    void showSearchFailed(String keyword);

    /**
     * 展示加载失败
     */
    void onLoadFailed();
}
