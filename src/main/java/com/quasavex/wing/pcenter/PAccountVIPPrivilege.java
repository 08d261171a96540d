package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.view.View;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.DrawableIds;
import com.quasavex.wing.LayoutIds;
import com.quasavex.wing.StringIds;

/**
 * Static screen made only of its layout and title bar.
 */
public class PAccountVIPPrivilege extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_vip_privilege);

    setTitle(StringIds.movie2d_account_display_vip_privilege);

    mLayoutBGDrawableId = DrawableIds.bg_c;
    initCustomTitle();
    mGoBack.setVisibility(View.VISIBLE);
    // INVISIBLE rather than GONE, so the title bar layout keeps its space.
    mGoToSearchActivity.setVisibility(View.INVISIBLE);
  }
}
