/*
 * Callbacks from the home-page cards, one for each card kind; each adapter holds one listener, and
 * its holders call the matching method with the item bound to the tapped card.
 */
package com.quasavex.wing.mvp.main.home.cards;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.network.api.common.pojo.FeaturedItem;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.TopicInfo;

public interface HomeItemClickListener {
  // 点击轮播条
  void onBannerClick(FeaturedItem item);

  // 点击游戏
  void onGameClick(GameDownloadEntity gameDownloadEntity);

  // 点击专题
  void onSpecialClick(TopicInfo topicInfo);

  // 点击影视
  void onMovieClick(Movie movie);

  void onCategoryClick(Category category);
}
