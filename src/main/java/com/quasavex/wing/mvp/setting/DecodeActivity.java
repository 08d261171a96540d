/*
 * Shows three decode options and stores the chosen one in preferences. onCreate builds one
 * BlockMenuItem per option and gives the pressed icon to the item whose index equals the saved
 * SP_KEY_DECODE_METHOD value, defaulting to 0. optionClickListener matches the tapped view's tag
 * against the items, writes the new index and a separate "device" value, swaps the icons and
 * closes the screen.
 */
package com.quasavex.wing.mvp.setting;

import android.os.Bundle;
import android.view.View;

import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.main.user.usercenter.BlockMenuItem;
import com.quasavex.wing.mvp.main.user.usercenter.MenuItemList;
import com.quasavex.wing.mvp.main.user.usercenter.MenuItemListAdapter;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.ArrayList;
import java.util.List;

public class DecodeActivity extends BaseActivity {
  PicoMultiTypeView multiTypeView;
  List<BlockMenuItem> items = new ArrayList<BlockMenuItem>();
  private int decodeMethod = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_ble_hmdtype);
    setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.setting_title_decode,
        TitleBarType.TYPE_BACK_NONE_VR);
    multiTypeView = (PicoMultiTypeView) findViewById(R.id.multi_type_main_content);
    // The adapter is registered before the MenuItemList is added so the view can render it.
    multiTypeView.getAdapter().register(MenuItemList.class, new MenuItemListAdapter(this));

    WingApp.getInstance().addVisibleActivity(this);
    String[] stringsItemContent =
        { getResources().getString(R.string.choice_hard_decode),
            getResources().getString(R.string.choice_soft_decode),
            getResources().getString(R.string.choice_hard_decode_first)
        };
    // The loop index is both the list position and the stored value, so reordering the strings
    // changes what saved numbers mean.
    for (int i = 0; i < stringsItemContent.length; i++) {
      // For example a saved value of 2 marks only the third item; a saved value outside 0 to 2
      // leaves every item unmarked.
      items.add(new BlockMenuItem(stringsItemContent[i], null, 0,
          (PreferenceUtils.getInt(this, "SP_KEY_DECODE_METHOD", 0) == i) ? R.drawable
              .my_vip_defray_pressed : R.drawable.my_vip_defray_normal, optionClickListener));
    }
    multiTypeView.addItem(new MenuItemList(items));
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {

    }
  }

  View.OnClickListener optionClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // The tap is matched by comparing the view's tag with each item object; a tag equal to none
      // writes nothing but still closes the screen.
      if (v.getTag().equals(items.get(0))) {
        PreferenceUtils.putInt(DecodeActivity.this, "device", 0);
        items.get(0).setEndIcon(R.drawable.my_vip_defray_pressed);
        items.get(1).setEndIcon(R.drawable.my_vip_defray_normal);
        items.get(2).setEndIcon(R.drawable.my_vip_defray_normal);
        PreferenceUtils.putInt(DecodeActivity.this, "SP_KEY_DECODE_METHOD", 0);
      } else if (v.getTag().equals(items.get(1))) {
        // "device" gets 0 for the first option and 1 for both the second and third, so it only
        // tells the first option apart from the other two.
        PreferenceUtils.putInt(DecodeActivity.this, "device", 1);
        items.get(1).setEndIcon(R.drawable.my_vip_defray_pressed);
        items.get(0).setEndIcon(R.drawable.my_vip_defray_normal);
        items.get(2).setEndIcon(R.drawable.my_vip_defray_normal);
        PreferenceUtils.putInt(DecodeActivity.this, "SP_KEY_DECODE_METHOD", 1);
      } else if (v.getTag().equals(items.get(2))) {
        PreferenceUtils.putInt(DecodeActivity.this, "device", 1);
        items.get(2).setEndIcon(R.drawable.my_vip_defray_pressed);
        items.get(0).setEndIcon(R.drawable.my_vip_defray_normal);
        items.get(1).setEndIcon(R.drawable.my_vip_defray_normal);
        PreferenceUtils.putInt(DecodeActivity.this, "SP_KEY_DECODE_METHOD", 2);
      }
      //刷新选择项
      multiTypeView.getAdapter().notifyDataSetChanged();
      // The screen closes after every tap, and the next opening rebuilds the marks from the saved
      // value.
      DecodeActivity.this.finish();
    }
  };
}
