/*
 * Shows the profile screen as one multi-type list whose rows come from UserPresenter, and turns
 * row clicks into activity launches. onCreateView inflates the layout, injects the presenter,
 * binds the views and registers one adapter per item class, then asks the presenter to build and
 * fill the rows. After that the presenter pushes changes through setItems and refreshItems. Clicks
 * arrive through onTopBlockClick and onItemClick, keyed by list position. Rows that need a
 * signed-in user start SignInActivity for a result, and onActivityResult completes the launch that
 * was waiting on it.
 */
package com.quasavex.wing.mvp.main.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.ui.MyScoreActivity;
import com.quasavex.wing.auth.ui.SignInActivity;
import com.quasavex.wing.di.Injection;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.download.video.MovieCacheActivity;
import com.quasavex.wing.mvp.favourite.FavouriteActivity;
import com.quasavex.wing.mvp.history.HistoryActivity;
import com.quasavex.wing.mvp.localvideo.LocalMainAcitivy;
import com.quasavex.wing.mvp.main.user.usercenter.EmptyBlockAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.TopBlockItem;
import com.quasavex.wing.mvp.main.user.usercenter.MenuSpanSizeLookup;
import com.quasavex.wing.mvp.main.user.usercenter.OnItemClickListener;
import com.quasavex.wing.mvp.main.user.usercenter.TopBlockAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterTopAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.UserHeaderItem;
import com.quasavex.wing.mvp.main.user.ui.MyDeviceActivity;
import com.quasavex.wing.mvp.setting.SettingActivity;
import com.quasavex.wing.mvp.setting.pages.FAQActivity;
import com.quasavex.wing.mvp.setting.pages.FeedBackActivity;
import com.quasavex.wing.mvp.setting.pages.HelpActivity;
import com.quasavex.wing.mvp.vip.VIPTypeListActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.List;

public class UserFragment extends BaseFragment implements UserView, OnItemClickListener {

  /**
   * UserFragment_ViewBinding fills this from a string resource when bind runs; nothing in this
   * class reads it.
   */
  @BindString(R.string.pico_integral)
  String scoreFormat;

  @BindView(R.id.multi_type_main_content)
  PicoMultiTypeView mPicoMultiTypeView;

  /**
   * UserFragment_MembersInjector assigns this during the inject call in onCreateView, so it stays
   * null until the view has been created once.
   */
  UserPresenter presenter;

  @Keep
  public static UserFragment newInstance() {
    return new UserFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user, container, false);

    setupTitleBarWithRes(view, R.string.activity_bottom_navigation_bar_title_profile,
        TitleBarType.TYPE_HOME_MY);

    // When the view is created again, the presenter from the previous pass first drops its
    // broadcast receiver and event-bus subscription, and then injection replaces it.
    if (presenter != null) {
      presenter.onDestroy();
    }
    Injection.fragmentBuilder(this).inject(this);
    // Binding and adapter registration have to come before initItems, because initItems calls
    // setItems on mPicoMultiTypeView and every item class needs its adapter first. loadUserInfo
    // has to follow initItems, which creates the header and VIP items that it writes into.
    ButterKnife.bind(this, view);
    initAdapters();
    presenter.initItems();
    presenter.loadUserInfo();
    return view;
  }

  /**
   * Registers one adapter per row class. TopBlockAdapter and UserCenterAdapter receive this
   * fragment as their click listener, which is how clicks reach onTopBlockClick and onItemClick.
   * The span lookup lets each row take its own span count in the layout manager.
   */
  public void initAdapters() {
    mPicoMultiTypeView.getAdapter().register(UserHeaderItem.class, new UserCenterTopAdapter(getContext()));
    mPicoMultiTypeView.getAdapter().register(TopBlockItem.class, new TopBlockAdapter(getContext(), this));
    mPicoMultiTypeView.getAdapter().register(TopPadding.class, new EmptyBlockAdapter(getContext()));
    mPicoMultiTypeView.getAdapter().register(UserCenterItem.class, new UserCenterAdapter(getContext(), this));

    mPicoMultiTypeView.getLayoutManager().setSpanSizeLookup(new MenuSpanSizeLookup(mPicoMultiTypeView));
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.debug(
        "robin ---userFragment ---resultCode=" + resultCode + ",requestCode = " + requestCode);
    // Any result but RESULT_OK, such as a cancelled sign-in, opens nothing.
    if (Activity.RESULT_OK == resultCode) {

      // These request codes match the ones passed with SignInActivity: 3 comes from the VIP row in
      // onItemClick and 4 from the FavouriteActivity block in onTopBlockClick. Login state is
      // checked again here, so an OK result without a signed-in account opens nothing.
      switch (requestCode) {
        case 3:
          if (presenter.isOnline()) {
            Logger.debug(
                "robin ---VIPTypeListActivity  isOnline() =" + presenter.isOnline());
            startActivity(new Intent(getActivity(), VIPTypeListActivity.class));
          }

          break;
        case 4:
          Logger.debug(
              "robin ---FavouriteActivity  isOnline() =" + presenter.isOnline());
          if (presenter.isOnline()) {
            startActivity(new Intent(getActivity(), FavouriteActivity.class));
          }
          break;
      }
    }
  }

  @Override public void refreshItems() {
    this.mPicoMultiTypeView.getAdapter().notifyDataSetChanged();
  }

  @Override public void setItems(List<?> items) {
    mPicoMultiTypeView.setContents(items);
  }

  /**
   * Positions match the list that UserPresenter.initItems builds. Index 0 is the header, then 1
   * opens favourites, 2 history, 3 the movie cache and 4 local videos. Only position 1 needs a
   * signed-in user; otherwise a toast is shown and sign-in starts with request code 4.
   */
  @Override public void onTopBlockClick(int position) {
    switch (position) {
      case 1:
        if (AccountUtils.isLoggedIn(getActivity())) {
          startActivity(new Intent(getActivity(), FavouriteActivity.class));
        } else {
          ToastUtils.showStyledToast(getActivity(), R.string.plesae_login_first);
          startActivityForResult(new Intent(getActivity(), SignInActivity.class), 4);
        }

        break;
      case 3:
        startActivity(new Intent(getActivity(), MovieCacheActivity.class));
        break;
      case 2:
        startActivity(new Intent(getActivity(), HistoryActivity.class));
        break;
      case 4:
        startActivity(new Intent(getActivity(), LocalMainAcitivy.class));
        break;
    }
  }

  /**
   * Positions are indices in the list from initItems, where 5, 8, 10 and 15 are TopPadding
   * spacers. 6 is the VIP row, 7 the integral row (MyScoreActivity), 9 the device row, 11 the
   * discuss row that opens the forum, 12 to 14 feedback, help and FAQ, and 16 settings. Reordering
   * rows in initItems means changing these cases to match.
   */
  @Override public void onItemClick(int position, UserCenterItem item) {
    boolean isLoggedIn = AccountUtils.isLoggedIn(baseActivity);
    switch (position) {
      case 7:
        startActivity(new Intent(getActivity(), MyScoreActivity.class));
        break;
      case 6:
        if (isLoggedIn) {
          startActivity(new Intent(getActivity(), VIPTypeListActivity.class));
        } else {
          // When not signed in, sign-in starts with request code 3, and onActivityResult opens the
          // VIP list once it returns OK with an account.
          startActivityForResult(new Intent(getActivity(), SignInActivity.class), 3);
        }
        break;
      case 9:
        baseActivity.startActivity(new Intent(baseActivity, MyDeviceActivity.class));
        break;
      case 11:
        presenter.openForum();
        break;
      case 12:
        startActivity(new Intent(getActivity(), FeedBackActivity.class));
        break;
      case 13:
        startActivity(new Intent(getActivity(), HelpActivity.class));
        break;
      case 14:
        startActivity(new Intent(getActivity(), FAQActivity.class));
        break;
      case 16:
        startActivity(new Intent(getActivity(), SettingActivity.class));
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-reads the unread message count every time the fragment resumes, so the header's
    // new-message flag matches the current count.
    presenter.refreshMessages();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the broadcast receiver and event-bus subscription that the presenter registered in
    // its constructor.
    presenter.onDestroy();
  }
}
