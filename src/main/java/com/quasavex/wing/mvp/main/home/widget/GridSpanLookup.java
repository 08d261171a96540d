/*
 * Tells a GridLayoutManager how many columns each list position covers. Categories, banners,
 * download selection, title, introduction, episode expander and expand-more items take a full row
 * of getColNum columns, and every other item takes one.
 */
package com.quasavex.wing.mvp.main.home.widget;

import android.support.v7.widget.GridLayoutManager;

import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.wing.mvp.main.home.cards.BannerData;
import com.quasavex.wing.mvp.moviedetail.adapter.DownloadSelection;
import com.quasavex.wing.mvp.moviedetail.adapter.EpisodeExpandItem;
import com.quasavex.wing.mvp.moviedetail.adapter.ExpandMoreAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.IntroductionItem;
import com.quasavex.wing.mvp.moviedetail.adapter.MovieTitleInfo;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
  private PicoMultiTypeView multiTypeView;

  public GridSpanLookup(PicoMultiTypeView multiTypeView) {
    this.multiTypeView = multiTypeView;
  }

  /**
   * With getColNum() of 3, a Category spans 3 and a plain media item spans 1, so three media items
   * share a row.
   */
  @Override public int getSpanSize(int position) {
    Object object = multiTypeView.getItem(position);
    if (object instanceof Category) {
      return multiTypeView.getColNum();
    } else if (object instanceof BannerData) {
      return multiTypeView.getColNum();
    } else if (object instanceof DownloadSelection) {
      return multiTypeView.getColNum();
    } else if (object instanceof MovieTitleInfo) {
      return multiTypeView.getColNum();
    } else if (object instanceof IntroductionItem) {
      return multiTypeView.getColNum();
    } else if (object instanceof EpisodeExpandItem) {
      return multiTypeView.getColNum();
    } else if (object instanceof ExpandMoreAdapter) {
      return multiTypeView.getColNum();
    } else {
      return 1;
    }
  }
}
