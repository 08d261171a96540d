/*
 * Screen callbacks the presenter drives: loading and content states, the movie and episode pages,
 * updates to a single episode, favourite outcomes (reset true when removing, false when adding)
 * and the download indicator.
 */
package com.quasavex.wing.mvp.moviedetail;

import com.quasavex.network.api.common.pojo.StringValue;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.mvp.Presenter;

import java.util.List;

public interface MovieDetailView extends Presenter<MovieDetailPresenter> {

    void showLoading();
    void showContent();
    void hideLoading();

    boolean isActive();

    void showMovie();
    void showEpisodes(List<VideoItem> episodes);
    void showEpisodesError();

    void onEpisodeUpdated(VideoItem episode);
    void onFavouriteResult(boolean reset, StringValue result);
    void onFavouriteFailed(boolean reset, int errorCode);

    void showDownloadResult(Boolean result);
}
