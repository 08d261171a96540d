package com.quasavex.wing.mvp.moviedetail;

/**
 * Callbacks of the detail header and the episode list: the episodes expanded or collapsed, and
 * taps on download, play and favourite.
 */
public interface MovieDetailCallback {

    void setEpisodesExpanded(boolean expanded);

    void onDownloadClicked(boolean alreadyDownloaded);

    void onPlayClicked();

    void onFavouriteClicked();

}
