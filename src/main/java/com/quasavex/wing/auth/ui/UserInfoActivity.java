/*
 * Shows the signed-in user's profile (avatar, nickname, VIP badge, score and a list of profile
 * items) and handles logout, edit and item clicks. onCreate injects the presenter, binds views and
 * registers row adapters before asking for items. onResume re-checks login and refreshes user data
 * each time the screen returns. The presenter answers through setLoading, showUserInfo and
 * showProfileItems, and logout sends an AuthService command only after the confirm dialog.
 */
package com.quasavex.wing.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.glide.AvatarTransform;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.persentation.UserInfoPresenter;
import com.quasavex.wing.auth.view.UserInfoView;
import com.quasavex.wing.di.Injection;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.main.user.usercenter.EmptyBlockAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.OnItemClickListener;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.mvp.vip.VIPTypeListActivity;
import com.quasavex.wing.pvrauth2.framework.AuthService;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class UserInfoActivity extends BaseActivity
    implements
    UserInfoView, OnItemClickListener {
  @BindView(R.id.movie2d_account_icon)
  ImageView avatar;
  @BindView(R.id.movie2d_account_name)
  TextView accountName;
  @BindView(R.id.vip_widget)
  ImageView vipWidget;
  @BindView(R.id.movie2d_account_integral)
  TextView accountScore;
  @BindView(R.id.multi_type_main_content)
  PicoMultiTypeView mPicoMultiTypeView;
  /**
   * Set by Injection in onCreate rather than by ButterKnife, so unbind does not clear it.
   */
  UserInfoPresenter presenter;
  @BindString(R.string.pico_integral)
  String scoreFormat;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_info);

    setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_activity_user_info,
        TitleBarType.TYPE_BACK_NORMAL);

    // Injection and binding must both run before the adapter registration and loadItems below,
    // which use mPicoMultiTypeView and presenter.
    Injection.activityBuilder(this).inject(this);
    ButterKnife.bind(this);

    // Renderers are registered per item class: TopPadding rows as empty blocks, and UserCenterItem
    // rows with this activity as their click listener.
    mPicoMultiTypeView.getAdapter().register(TopPadding.class, new EmptyBlockAdapter(this));
    mPicoMultiTypeView.getAdapter().register(UserCenterItem.class, new UserCenterAdapter(this, this));

    presenter.loadItems();
  }

  @Override protected void onResume() {
    super.onResume();
    presenter.checkLogin();
    presenter.refreshUserInfo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.onDestroy();
  }

  @OnClick(R.id.movie2d_account_display_logout)
  public void logout() {
    showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_LOGOUT_CONFIRM);
  }

  @Override public void onConfirm(CustomDialog customDialog, Object data,
      Object extra, CustomDialogType customDialogType) {
    //Cancel Auth
    if (customDialogType == CustomDialogType.CUSTOM_DIALOG_TYPE_LOGOUT_CONFIRM) {
      // Only the logout-confirm dialog type sends the sign-out command, and the loading indicator
      // is shown right after it is sent.
      AuthService.sendCommand(64, this);
      Logger.debug("onConfirmClicked--- [SignOut] Make request");
      setLoading(true);
    }
  }


  @OnClick(R.id.movie2d_account_display_edit)
  public void edit() {
    startActivity(new Intent(this, EditUserActivity.class));
  }

  @Override public void setLoading(boolean loading) {
    // The update is skipped when the layout has no R.id.loading view, because
    // UserInfoLoadingRunnable calls setVisibility on it directly; runOnUiThread lets the presenter
    // call this from any thread.
    if (findViewById(R.id.loading) != null) {
      runOnUiThread(UserInfoLoadingRunnable.create(this, loading));
    }
  }

  @Override
  public void showUserInfo(String avatarUrl, String nickname, boolean vip, String score) {
    Glide.with(this).load(avatarUrl)
        .placeholder(R.drawable.user_center_default_avatar)
        .transform(new AvatarTransform(this))
        .into(avatar);

    accountName.setText(nickname);
    // INVISIBLE rather than GONE keeps the badge's space in the layout.
    vipWidget.setVisibility(vip ? View.VISIBLE:View.INVISIBLE);

    // NumberUtils.toInt turns "120" into 120 and a null or non-numeric score such as "abc" into 0
    // before it fills scoreFormat; the result is rendered as HTML.
    accountScore.setText(Html.fromHtml(String.format(scoreFormat, NumberUtils.toInt(score))));
  }

  @Override public void showProfileItems(List<?> items) {
    mPicoMultiTypeView.setContents(items);
  }


  @Override public void onItemClick(int position, UserCenterItem item) {
    // Clicks are matched by list position, not by item, so reordering the items changes what each
    // position opens; unlisted positions do nothing.
    switch (position) {
      case 1:
        // 我的积分
        Intent intentScore = new Intent(this, MyScoreActivity.class);
        startActivity(intentScore);
        break;
      case 3:
        // VIP购买
        Intent intentVip = new Intent(this, VIPTypeListActivity.class);
        startActivity(intentVip);
        break;
      case 4:
        // VIP权益
        Intent intentPrivilege = new Intent(this, VIPPrivilegeActivity.class);
        startActivity(intentPrivilege);
        break;
    }
  }
}
