package com.quasavex.wing.mvp.moviedetail;

/**
 * Callbacks for favourite and download state, and for loading more or failing.
 */
public interface MovieDetailCallback {

    void setFavourite(boolean isFavourite);

    void setDownloadable(boolean hasDownload);

    void onLoadMore();

    void onLoadError();

}
