/*
 * Callback that receives the Movie of a tapped list row.
 */
package com.quasavex.wing.mvp.main.video.adapter;

import com.quasavex.network.api.common.pojo.Movie;

public interface MovieClickListener {
    void onMovieClick(Movie movie);
}
