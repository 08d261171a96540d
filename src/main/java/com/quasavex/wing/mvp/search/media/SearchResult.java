/*
 * Pairs a movie with the keyword that found it, so ResultAdapter can highlight that keyword in the
 * title.
 */
package com.quasavex.wing.mvp.search.media;

import com.quasavex.network.api.common.pojo.Movie;

public class SearchResult {

  private Movie post;
  private String keyword;
  private boolean highlighted = true;
  private boolean selected = true;

  public SearchResult(Movie post, String keyword) {
    this.post = post;
    this.keyword = keyword;
  }

  public Movie getPost() {
    return post;
  }

  public String getKeyword() {
    return keyword;
  }
}
