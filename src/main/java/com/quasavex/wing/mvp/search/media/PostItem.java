/*
 * Wraps one Movie as a list item for PostAdapter rows.
 */
package com.quasavex.wing.mvp.search.media;

import com.quasavex.network.api.common.pojo.Movie;

public class PostItem {

  private Movie post;

  public PostItem(Movie post) {
    this.post = post;
  }

  public Movie getPost() {
    return post;
  }
}
