/*
 * Stores recycled pager views in piles keyed by page position.
 */
package com.quasavex.wing.component;

import android.util.SparseArray;
import android.view.View;

public class RecycleBin {
  int viewTypeCount;
  View[] activeViews = new View[0];
  int[] activeViewPositions = new int[0];
  SparseArray mainScrap;
  SparseArray[] scrapViewsByType;

  /**
   * Prefers the view scrapped at the same position; otherwise it takes the one with the highest
   * key, so keys {0, 2, 5} give 2 for position 2 and 5 for position 3. An empty pile gives null.
   */
  static View retrieveFromScrap(SparseArray scrapViews, int position) {
    int size = scrapViews.size();
    if (size > 0) {
      View result;

      for (int i = 0; i < size; i++) {
        int fromPosition = scrapViews.keyAt(i);
        View view = (View) scrapViews.get(fromPosition);

        if (fromPosition == position) {
          scrapViews.remove(fromPosition);
          return view;
        }
      }

      int index = size - 1;
      result = (View) scrapViews.valueAt(index);
      scrapViews.remove(scrapViews.keyAt(index));
      return result;
    } else {
      return null;
    }
  }

}
