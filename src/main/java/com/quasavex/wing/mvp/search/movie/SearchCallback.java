/*
 * Lets item adapters hand a chosen movie to their host; SearchFragment implements it by opening
 * the movie's detail page.
 */
package com.quasavex.wing.mvp.search.movie;

import com.quasavex.network.api.common.pojo.Movie;

public interface SearchCallback {

    void onItemSelected(Movie movie);
}
