/*
 * Hosts account registration as two tabs, phone (index 0) and email (index 1), each a fragment
 * added to a ViewPager through TabPagerHelper. Tapping a radio button pages through
 * TabClickListener, page swipes go to TabPageChangeListener, and ScrollTabView draws the cursor
 * across the two tabs. The back button uses BackClickListener2 instead of the base behaviour.
 */
package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.ScrollTabView;

public class PAccountRegisterActivity extends BaseActivity {
  RadioButton phoneTab;
  RadioButton emailTab;

  ScrollTabView scrollTabView;
  ViewPager viewPager;
  private TabPagerHelper pagerHelper;

  private View.OnClickListener backClickListener = new BackClickListener2(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_register);
    setTitle(R.string.account_regist);
    mLayoutBGDrawableId = R.drawable.bg_b;
    initCustomTitle();
    // Replaces the base back handling with BackClickListener2 bound to this activity.
    mGoBack.setOnClickListener(backClickListener);
    mGoBack.setVisibility(View.VISIBLE);
    mGoToSearchActivity.setVisibility(View.GONE);

    mSwitchVr = (ImageView) findViewById(R.id.switch_vr);

    phoneTab = (RadioButton) findViewById(R.id.tab_phone);
    // The index given to each TabClickListener must match the order of the addTab calls below.
    phoneTab.setOnClickListener(new TabClickListener(this, 0));

    emailTab = (RadioButton) findViewById(R.id.tab_email);
    emailTab.setOnClickListener(new TabClickListener(this, 1));

    scrollTabView = (ScrollTabView) findViewById(R.id.cursor);
    // Two tabs, matching the two fragments added to the pager, with the cursor starting on the
    // phone tab.
    scrollTabView.setTabNum(2);
    scrollTabView.setCurrentNum(0);

    viewPager = (ViewPager) findViewById(R.id.viewpager);
    pagerHelper = new TabPagerHelper(this, this, viewPager);
    pagerHelper.addTab(PAccountPhoneRegisterFragment.class);
    pagerHelper.addTab(PAccountEmailRegisterFragment.class);
    // Swipes are reported here so the listener can keep the radio buttons and cursor in step with
    // the page.
    viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
  }
}
