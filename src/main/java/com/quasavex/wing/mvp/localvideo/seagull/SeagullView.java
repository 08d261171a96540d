/*
 * Callbacks the presenter uses to update the share screen: results, load and UDP errors, loading,
 * connecting and refresh state; the fragment posts each to the UI thread.
 */
package com.quasavex.wing.mvp.localvideo.seagull;

import com.quasavex.local.videos.model.MovieMeta;
import com.quasavex.tools.mvp.Presenter;

import java.util.List;

public interface SeagullView extends Presenter<SeagullPresenter> {

    void showVideos(List<MovieMeta> movieMetas);

    void showLoadError(Exception exception);

    void showUdpError(Exception exception);

    void setLoadingVisible(boolean loading);

    void stopRefresh();
    void showConnecting(boolean doBool);
    void showConnectSuccess();
    void stopRefreshHeader();

}
