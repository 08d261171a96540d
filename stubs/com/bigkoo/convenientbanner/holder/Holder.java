// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which is not available here.
// A small replacement with only the members this app uses.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView builds the page view, UpdateUI fills it with the item at position.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
