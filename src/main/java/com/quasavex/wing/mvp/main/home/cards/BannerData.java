/*
 * Wraps the list of featured items a banner card shows; BannerAdapter reads it through getItems.
 */
package com.quasavex.wing.mvp.main.home.cards;

import com.quasavex.network.api.common.pojo.FeaturedItem;

import java.util.List;

public class BannerData {

  private List<FeaturedItem> items;

  public BannerData(List<FeaturedItem> items) {
    this.items = items;
  }

  public List<FeaturedItem> getItems() {
    return items;
  }
}
