package com.quasavex.wing.mvp.main.home.cards;

import com.quasavex.network.api.common.pojo.Movie;

/**
 * Callbacks from topic list rows: a tapped movie, or the header.
 */
public interface ThemeClickListener {
  // 影视点击
  void onMovieClick(Movie movie);

  // 头部点击
  void onHeadClick();
}
