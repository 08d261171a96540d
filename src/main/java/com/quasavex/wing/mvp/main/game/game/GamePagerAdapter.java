/*
 * Supplies one GameFeaturedFragment page per category, holding its own copy of the category list.
 * getItem always creates a fresh fragment, but instantiateItem gives each page its category every
 * time. This covers fragments the FragmentManager already holds as well as new ones.
 * getItemPosition looks up a category object, which is how GameFragment turns a selected category
 * into a page index.
 */
package com.quasavex.wing.mvp.main.game.game;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quasavex.network.api.model.Category2;
import com.quasavex.wing.mvp.main.game.download.GameFeaturedFragment;

import java.util.ArrayList;
import java.util.List;

public class GamePagerAdapter extends FragmentPagerAdapter {
    private List<Category2> categories = new ArrayList<>();

    public GamePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCategories(List<Category2> categories) {
        // Copies the entries, so later changes to the caller's list do not change the pages.
        this.categories.clear();
        this.categories.addAll(categories);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the category's index by equals, or -1 when it is absent.
        return categories.indexOf(object);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        return GameFeaturedFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast holds because getItem only ever creates GameFeaturedFragment.
        Object fragment = super.instantiateItem(container, position);
        ((GameFeaturedFragment)fragment).setRequest(categories.get(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
