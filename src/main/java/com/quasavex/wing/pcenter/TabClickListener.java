package com.quasavex.wing.pcenter;

import android.view.View;

/**
 * A tab of the registration screen: shows its page.
 */
class TabClickListener implements View.OnClickListener {

    private final PAccountRegisterActivity activity;
    private final int page;

    TabClickListener(PAccountRegisterActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(page);
    }
}
