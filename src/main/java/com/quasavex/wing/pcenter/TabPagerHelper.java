package com.quasavex.wing.pcenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one framework fragment each, in the order of addTab.
 */
class TabPagerHelper extends FragmentStatePagerAdapter {

    private final Context context;
    private final List<Class<? extends Fragment>> tabs = new ArrayList<Class<? extends Fragment>>();

    TabPagerHelper(Activity activity, Context context, ViewPager viewPager) {
        super(activity.getFragmentManager());
        this.context = context;
        viewPager.setAdapter(this);
    }

    void addTab(Class<? extends Fragment> fragmentClass) {
        tabs.add(fragmentClass);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(context, tabs.get(position).getName());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
