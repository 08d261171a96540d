/*
 * Shows the FAQ layout with the back button visible and wired to a FaqBackClickListener; the
 * search entry is hidden.
 */
package com.quasavex.wing.psetting;

import android.os.Bundle;
import android.view.View;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

public class PSettingFaqActivity extends BaseActivity {

    private View.OnClickListener backListener = new FaqBackClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.movie2d_setting_faq_wing);
        mLayoutBGDrawableId = R.drawable.bg_b;
        initCustomTitle();

        mGoBack.setVisibility(View.VISIBLE);
        // Back presses from the title bar go to the listener created for this activity, not to the
        // base class's default back handling.
        mGoBack.setOnClickListener(this.backListener);
        mGoToSearchActivity.setVisibility(View.GONE);
    }

}
