/*
 * Decides how many grid columns each list row spans, based on the runtime type of the item at that
 * position. Headers, empty and no-content markers, movie results, download entries and hot-game
 * lists take the full row, record items take half and any other type takes a third. All widths
 * come from the column count of the same PicoMultiTypeView whose items are looked up.
 */
package com.quasavex.wing.mvp.search.main;

import android.support.v7.widget.GridLayoutManager;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.wing.mvp.search.media.SearchResult;
import com.quasavex.wing.mvp.search.hotgame.HotGameList;
import com.quasavex.wing.mvp.search.main.items.EmptyItem;
import com.quasavex.wing.mvp.search.main.items.NoContentItem;
import com.quasavex.wing.mvp.search.main.items.RecordItem;
import com.quasavex.wing.mvp.search.main.items.SearchTitleItem;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

public class MultiTypeSpanLookup extends GridLayoutManager.SpanSizeLookup {

  private PicoMultiTypeView multiTypeView;

  public MultiTypeSpanLookup(PicoMultiTypeView multiTypeView) {
    this.multiTypeView = multiTypeView;
  }

  /**
   * Worked example with 6 columns: a RecordItem gets 6 / 2 = 3, so two fit per row, and an
   * unlisted type gets 6 / 3 = 2, so three fit per row. Integer division rounds down when the
   * column count is not a multiple of 2 or 3.
   */
  @Override public int getSpanSize(int position) {
    Object item = multiTypeView.getItem(position);
    return (item instanceof SearchTitleItem) ? multiTypeView.getColNum()
        : (item instanceof EmptyItem) ? multiTypeView.getColNum()
            : (item instanceof SearchResult) ? multiTypeView.getColNum()
                : (item instanceof RecordItem) ? multiTypeView.getColNum() / 2
                    : (item instanceof NoContentItem) ? multiTypeView.getColNum()
                        : (item instanceof GameDownloadEntity) ? multiTypeView.getColNum()
                            : (item instanceof HotGameList) ? multiTypeView.getColNum()
                                : multiTypeView.getColNum() / 3;
  }
}
