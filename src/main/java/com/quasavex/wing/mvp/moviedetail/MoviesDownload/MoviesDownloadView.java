/*
 * Callbacks that MoviesDownloadPresenter uses to drive the episode download screen, plus isLoaded,
 * which it reads to decide whether to load or show an error.
 */
package com.quasavex.wing.mvp.moviedetail.MoviesDownload;

import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.mvp.Presenter;

import java.util.ArrayList;

public interface MoviesDownloadView extends Presenter<MoviesDownloadPresenter>{
    void showError();

    void onDownloadTaskAdded(VideoItem episode);

    void onDownloadTaskFailed();

    void hideLoading();

    void showLoading();

    void showEpisodes(ArrayList<VideoItem> episodes);

    boolean isLoaded();
}
