/*
 * Wraps another PagerAdapter so that a pager can loop. When there are at least two real pages, it
 * adds a copy of the last page before the first and a copy of the first page after the last. Every
 * outer position is mapped back to a real page index before the wrapped adapter is called.
 */
package com.quasavex.wing.custom;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class DragonAutoScrollPagerAdapter extends PagerAdapter {

  private PagerAdapter wrappedAdapter;

  public DragonAutoScrollPagerAdapter(PagerAdapter wrappedAdapter) {
    this.wrappedAdapter = wrappedAdapter;
  }

  @Override
  public int getCount() {
    if (wrappedAdapter == null) {
      return 0;
    }

    // With 3 real pages the count is 5, while with 0 or 1 real pages no copies are added.
    return wrappedAdapter.getCount() > 1 ? wrappedAdapter.getCount() + 2 :
        wrappedAdapter.getCount();
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return wrappedAdapter.isViewFromObject(view, o);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return super.getPageTitle(position);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {

    if (position == 0) {
      return wrappedAdapter.instantiateItem(container, wrappedAdapter.getCount() - 1);
    }

    if (position == wrappedAdapter.getCount() + 1) {
      return wrappedAdapter.instantiateItem(container, 0);
    }

    //position >=1
    return wrappedAdapter.instantiateItem(container, position - 1);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Uses the same mapping as instantiateItem, so each page is destroyed at the real index it was
    // created with.
    int realPosition = position == 0 ? wrappedAdapter.getCount() - 1
        : position == wrappedAdapter.getCount() + 1 ? 0 : position - 1;
    wrappedAdapter.destroyItem(container, realPosition, object);
  }
}
