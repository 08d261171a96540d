// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which is not available here.
// A small replacement with only the members this app uses.
package com.bigkoo.convenientbanner.listener;

/**
 * Told which banner page was clicked.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
