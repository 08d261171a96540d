/*
 * Wraps a Movie for the episode header row and reads the media type and episode counts from it on
 * each call. getTotalEpisodeText returns the current episode number, getCurrentEpisodeText returns
 * the total, and isFinished is true when the two are equal.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.enumdefine.PicoMediaType;

public class EpisodeExpandItem {
    private Movie medium;


    private String displayText;

    public EpisodeExpandItem(Movie medium) {
        this.medium = medium;
    }

    public PicoMediaType getMediaType() {
        return medium.getMediaType();
    }

    public String getTotalEpisodeText() {
        return String.valueOf(medium.getNowEpisode());
    }

    public String getCurrentEpisodeText() {
        return String.valueOf(medium.getTotal());
    }

    public boolean isFinished() {
        return medium.getTotal() == medium.getNowEpisode();
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
}
