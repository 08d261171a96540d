/*
 * Adapts a prebuilt list of Views to a ViewPager. Each page is the view at its position: it is
 * added at index 0 on instantiate and removed on destroy. The list is used directly, so every
 * element must be a View.
 */
package com.quasavex.wing.movie;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPagerAdapter
 */
public class ViewPagerAdapter extends PagerAdapter {

    // 界面列表
    private List views;

    /**
     * Keeps the caller's list reference; a null list gives a count of zero.
     */
    public ViewPagerAdapter(List views) {
        this.views = views;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        } else {
            return 0;
        }
    }

    //初始化position位置的界面
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
