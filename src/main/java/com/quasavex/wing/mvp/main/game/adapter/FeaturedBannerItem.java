/*
 * Wraps a list of featured items as a single banner row for the featured banner binder.
 */
package com.quasavex.wing.mvp.main.game.adapter;

import com.quasavex.network.api.common.pojo.FeaturedItem;

import java.util.List;

public class FeaturedBannerItem {

  private List<FeaturedItem> items;

  public FeaturedBannerItem(List<FeaturedItem> items) {
    this.items = items;
  }

  public List<FeaturedItem> getItems() {
    return items;
  }
}
