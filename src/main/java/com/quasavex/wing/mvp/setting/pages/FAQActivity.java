/*
 * Shows the static FAQ layout under a back-style title bar, and reports page start on resume and
 * page end on pause to NestAgent under the name FAQActivity.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.os.Bundle;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;

/**
 * The FAQ Activity.
 *
 */
public class FAQActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        setTitleBar(R.drawable.activity_fragment_main_bg_c, "FAQ",
                TitleBarType.TYPE_BACK_NORMAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("FAQActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("FAQActivity");
    }

}
