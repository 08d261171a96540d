/*
 * Receives taps on banner pages: game banners report an entity and featured banners a featured
 * item.
 */
package com.quasavex.wing.mvp.main.game.adapter;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.pojo.FeaturedItem;

public interface GameItemClickListener {

  void onGameClick(GameDownloadEntity game);

  void onFeaturedClick(FeaturedItem game);
}
