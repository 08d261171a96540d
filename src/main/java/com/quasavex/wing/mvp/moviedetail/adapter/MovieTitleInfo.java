/*
 * Wraps a Movie and exposes its title and its score as text for the title row.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import com.quasavex.network.api.common.pojo.Movie;

public class MovieTitleInfo {

	private Movie movie;

	public MovieTitleInfo(Movie movie) {
		this.movie = movie;
	}

	public String getTitle() {
		return movie.getTitle();
	}

	public String getScore() {
		return String.valueOf(movie.getScore());
	}
}
