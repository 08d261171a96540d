/*
 * Sets item offsets for items grouped under Category headers: headers get side spacing only,
 * ArrayList items get none, and other items alternate between a wider left edge and a wider right
 * edge by their index in the group.
 */
package com.quasavex.wing.mvp.main.home.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.ArrayList;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration{
  private int spacing;
  private PicoMultiTypeView multiTypeView;

  public SpacingItemDecoration(PicoMultiTypeView multiTypeView, int spacing) {
    this.spacing = spacing;
    this.multiTypeView = multiTypeView;
  }

  /**
   * Walks back to the nearest Category and counts the items between it and position, so a Category
   * at 3 and position 6 gives 2; with no Category before it, position itself is returned.
   */
  private int getPositionInGroup(int position) {
    for (int i = position; i > -1; i--) {
      Object obj = multiTypeView.getItem(i);
      if (obj instanceof Category) {
        return position - i - 1;
      }
    }
    return position;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    //item相对父控件的位置
    int pos = parent.getChildAdapterPosition(view);

    Object item = multiTypeView.getItem(pos);
    if (item instanceof Category) {
      outRect.left = spacing;
      outRect.right = spacing;
    } else if (!(item instanceof ArrayList)) {
      // With spacing 8, an even index gets left 16 and right 8, an odd index gets left 8 and right
      // 16, and both get 8 at top and bottom.
      if (getPositionInGroup(pos) % 2 == 0) {
        outRect.left = spacing * 2;
        outRect.right = spacing;
        outRect.top = spacing;
        outRect.bottom = spacing;
      } else {
        outRect.left = spacing;
        outRect.right = spacing * 2;
        outRect.top = spacing;
        outRect.bottom = spacing;
      }
    }
  }
}
