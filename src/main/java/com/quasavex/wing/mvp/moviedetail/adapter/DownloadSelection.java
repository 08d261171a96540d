/*
 * Pairs a Movie with a selection flag that starts false; both are plain fields with a getter and a
 * setter each.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import com.quasavex.network.api.common.pojo.Movie;

public class DownloadSelection {
    private Movie medium;
    private boolean selected = false;

    public void setMedium(Movie medium) {
        this.medium = medium;
    }

    public Movie getMedium() {
        return medium;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
