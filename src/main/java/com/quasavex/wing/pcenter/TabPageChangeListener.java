package com.quasavex.wing.pcenter;

import android.support.v4.view.ViewPager;

/**
 * Moves the bar under the tabs with the paging and checks the tab of the shown page.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    private final PAccountRegisterActivity activity;

    TabPageChangeListener(PAccountRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.scrollTabView.setCurrentNum(position);
        activity.scrollTabView.offset = positionOffset;
        activity.scrollTabView.invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        activity.phoneTab.setChecked(position == 0);
        activity.emailTab.setChecked(position == 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
