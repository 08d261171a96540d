package com.quasavex.wing.startup;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List items;

    public ViewPagerAdapter(List itemList) {
        this.items = itemList;
    }

    /**
     * A null or empty list is ignored and the current items stay. Otherwise the old list, unless
     * it is the given list, is cleared, which also empties the list given to the constructor.
     */
    public final void setViews(List images) {
        if (null != images && images.size() > 0) {
            if (this.items != images) {
                this.items.clear();
            }
            this.items = images;
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.items.get(position), 0);
        return this.items.get(position);
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

}
