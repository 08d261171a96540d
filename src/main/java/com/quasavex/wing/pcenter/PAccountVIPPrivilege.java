/*
 * Shows the static VIP privilege layout with a back button, and hides the search button without
 * removing its space.
 */
package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.view.View;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

public class PAccountVIPPrivilege extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.legacyuser_vip_privilege);

    setTitle(R.string.movie2d_account_display_vip_privilege);

    mLayoutBGDrawableId = R.drawable.bg_c;
    initCustomTitle();
    mGoBack.setVisibility(View.VISIBLE);
    mGoToSearchActivity.setVisibility(View.INVISIBLE);
  }
}
