/*
 * Callbacks through which VideoListPresenter drives the fragment: loading and error states, the
 * load-more footer, and appending a page of movies.
 */
package com.quasavex.wing.mvp.main.video.sub;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.mvp.Presenter;

import java.util.List;

public interface VideoListView extends Presenter<VideoListPresenter> {

    boolean isDataLoaded();

    void hideLoading();

    void showLoading();

    void finishLoadMore();

    void showLoadError(int currentPage);

    void appendMovies(int currentPage, List<Movie> items);
}
