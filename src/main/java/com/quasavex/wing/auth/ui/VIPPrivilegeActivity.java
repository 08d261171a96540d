/*
 * A static screen: onCreate only sets the privilege layout and a title bar with a back button,
 * with no presenter or injection.
 */
package com.quasavex.wing.auth.ui;

import android.os.Bundle;

import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;

public class VIPPrivilegeActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vip_privilege);

    setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_vip_privilege_activity,
        TitleBarType.TYPE_BACK_NORMAL);
  }

}
