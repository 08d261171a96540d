/*
 * PagerAdapter that reuses page views. destroyItem removes a page from the container and files it
 * in the RecycleBin scrap under its position. instantiateItem takes a scrap view, preferring one
 * from the same position, and hands it to getPageView to rebind. Subclasses supply getPageView and
 * getCount, and since each page's key object is its view, isViewFromObject compares by identity.
 */
package com.quasavex.wing.component;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class RecyclingPagerAdapter
        extends PagerAdapter {

    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    private RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;

        SparseArray[] scrapViewsByType = new SparseArray[1];
        for (int i = 0; i <= 0; i++) {
            scrapViewsByType[0] = new SparseArray();
        }

        // With one view type, mainScrap and scrapViewsByType[0] are the same pile, so either path
        // in destroyItem and instantiateItem reaches it.
        recycleBin.viewTypeCount = 1;
        recycleBin.mainScrap = scrapViewsByType[0];
        recycleBin.scrapViewsByType = scrapViewsByType;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        container.removeView(view);

        RecycleBin recycleBin = this.recycleBin;
        if (recycleBin.viewTypeCount == 1) {
            // A view already filed under this position is replaced.
            recycleBin.mainScrap.put(position, view);
        } else {
            recycleBin.scrapViewsByType[0].put(position, view);
        }

        // setAccessibilityDelegate exists only from API level 14; clearing it drops any delegate
        // set for the old page before the view is reused.
        if (Build.VERSION.SDK_INT >= 14) {
            view.setAccessibilityDelegate(null);
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        RecycleBin recycleBin = this.recycleBin;
        SparseArray scrapViews = recycleBin.viewTypeCount == 1 ? recycleBin.mainScrap
                : recycleBin.scrapViewsByType.length > 0 ? recycleBin.scrapViewsByType[0] : null;

        View scrapView = scrapViews != null ? RecycleBin.retrieveFromScrap(scrapViews, position) : null;

        // A null scrapView means getPageView must create a fresh view.
        View view = getPageView(position, scrapView);

        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        RecycleBin recycleBin = this.recycleBin;
        View[] activeViews = recycleBin.activeViews;
        int[] activeViewPositions = recycleBin.activeViewPositions;
        boolean multipleTypes = recycleBin.viewTypeCount > 1;

        SparseArray scrap = recycleBin.mainScrap;

        // Moves each active view with a non-negative position into scrap under its array index,
        // then resets the slot to null and -1.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View view = activeViews[i];
            if (view != null) {
                int position = activeViewPositions[i];
                activeViews[i] = null;
                activeViewPositions[i] = -1;

                boolean initializing = position >= 0;
                if (initializing) {
                    if (multipleTypes) {
                        scrap = recycleBin.scrapViewsByType[position];
                    }
                    scrap.put(i, view);

                    if (Build.VERSION.SDK_INT >= 14) {
                        view.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        int activeViewCount = recycleBin.activeViews.length;
        int typeCount = recycleBin.viewTypeCount;
        SparseArray[] scrapViews = recycleBin.scrapViewsByType;
        for (int i = 0; i < typeCount; i++) {
            SparseArray scrapPile = scrapViews[i];
            int scrapCount = scrapPile.size();
            // Trims each pile down to the number of active view slots, dropping the highest keys
            // first; a pile of 3 with 1 slot loses its two highest entries. With no slots, every
            // pile is emptied.
            int excess = scrapCount - activeViewCount;
            int i2 = scrapCount - 1;
            for (int j = 0; j < excess; j++) {
                scrapPile.remove(scrapPile.keyAt(i2));
                i2--;
            }
        }

        super.notifyDataSetChanged();
    }

    public View getPageView(int position, View convertView) {
        return null;
    }
}
