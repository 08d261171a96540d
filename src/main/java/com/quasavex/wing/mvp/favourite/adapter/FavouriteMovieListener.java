/*
 * Row callbacks: a plain row click and a select-icon toggle.
 */
package com.quasavex.wing.mvp.favourite.adapter;

import com.quasavex.network.api.common.pojo.Movie;

public interface FavouriteMovieListener {

    void onMovieClick(Movie movie);

    void onSelectToggled(Movie movie);
}
