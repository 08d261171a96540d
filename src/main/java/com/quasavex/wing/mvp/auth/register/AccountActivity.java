/*
 * Hosts the registration screen: it sets a back-style title bar and fills a ViewPager with one
 * PhoneRegisterFragment through the inner adapter. On each resume and pause it reports the page to
 * NestAgent under the name AccountActivity, so start and end calls pair up over the activity's
 * visible lifetime.
 */
package com.quasavex.wing.mvp.auth.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {

    private ViewPager pager;
    private List<Fragment> fragments;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b, R.string.account_activity_title,
          TitleBarType.TYPE_BACK_NORMAL);

        pager = (ViewPager) findViewById(R.id.pager);
        // Capacity is one because only the phone registration page is added; the adapter reads
        // this same list, so the page count follows its size.
        fragments = new ArrayList<>(1);
        fragments.add(PhoneRegisterFragment.newInstance());

        AccountPagerAdapter adapter = new AccountPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
    }

    @Override protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("AccountActivity");
    }

    @Override protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("AccountActivity");
    }

    /**
     * Serves pages straight from the list it is given, indexed by pager position; getItem relies
     * on the pager asking only for positions below getCount.
     */
    public class AccountPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public AccountPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return fragments.size();
        }
    }
}
