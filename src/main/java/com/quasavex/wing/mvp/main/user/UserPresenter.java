/*
 * Creates every row object for the profile screen and keeps the references needed to change them
 * later. initItems builds the header, four top blocks and eight menu rows in a fixed order and
 * passes the list to the view. loadUserInfo reads login state, name, score, VIP level and expiry
 * from the account. The unread-message flag is updated on broadcasts, on ResultCode events from
 * the event bus, and from the fragment's onResume. The constructor registers both listeners, so
 * onDestroy is needed to release them.
 */
package com.quasavex.wing.mvp.main.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.eventbus.Subscribe;
import com.google.common.base.Preconditions;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.user.usercenter.TopBlockItem;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.mvp.main.user.usercenter.UserHeaderItem;
import com.quasavex.wing.mvp.message.b.MessageManager;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Holds the item objects shown by UserView and changes them in place, then calls view.refreshItems()
 * after each change.
 */
public class UserPresenter {

  private UserView view;
  private EventBusManager authManager;
  private Activity activity;
  private int vipLevel;
  /**
   * Starts empty; loadUserInfo replaces it with the account's stored expiry, shortened to at most
   * ten characters.
   */
  private String vipExpireDate = "";

  private UserCenterItem vipItem;
  private UserCenterItem integralItem;
  private UserCenterItem deviceItem;
  private UserCenterItem aboutItem;
  private UserCenterItem feedbackItem;
  private UserCenterItem helpItem;
  private UserCenterItem faqItem;
  private UserCenterItem settingItem;
  private UserHeaderItem headerItem;
  private TopBlockItem collectionItem;
  private TopBlockItem historyItem;
  private TopBlockItem cacheItem;
  private TopBlockItem localItem;

  /**
   * Each broadcast with the action registered in the constructor re-reads the unread count and
   * refreshes the view.
   */
  private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.debug("onReceive getui message");
      refreshMessages();
    }
  };
  /**
   * Holds the eight menu rows in display order; initItems splits them by index into four groups.
   */
  private List<UserCenterItem> titleItems = new ArrayList<>();

  List<TopBlockItem> menuItems = new ArrayList<>();
  /**
   * The single list given to view.setItems; afterwards its rows are changed in place rather than
   * replaced.
   */
  private List items;

  public UserPresenter(Activity activity, EventBusManager authManager, UserView view) {
    this.activity = Preconditions.checkNotNull(activity);
    this.authManager = Preconditions.checkNotNull(authManager);
    this.view = Preconditions.checkNotNull(view);
    // Subscribes this object's @Subscribe methods, which is how onNewEvents receives ResultCode
    // events.
    authManager.register(this);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.quasavex.remote.message.getui.broadcast");
    // Both this registration and the event-bus one above are undone in onDestroy.
    activity.registerReceiver(messageReceiver, intentFilter);
  }

  public synchronized void loadUserInfo() {
    boolean isOnline = AccountUtils.isLoggedIn(activity);
    Logger.debug("on load user info " + isOnline);
    if (isOnline) {
      String name = AccountUtils.getUserData2(activity, "extra-username");
      String score = AccountUtils.getUserData2(activity, "extra-score");
      String vipLevelStr = AccountUtils.getUserData2(activity, "extra-vip");
      vipExpireDate = AccountUtils.getUserData2(activity, "extra-vip-exp");
      String icon = AccountUtils.getUserData2(activity, "extra-avatar");
      // NumberUtils.toInt returns 0 for a null or non-numeric string, so such a level counts as
      // not VIP, and the VIP row's subtitle is set to null.
      vipLevel = NumberUtils.toInt(vipLevelStr);
      // A stored expiry of "{}" is treated as having no date.
      if (vipExpireDate.equals("{}")) {
        vipExpireDate = "";
      }
      // Keeps at most the first ten characters, which is the length of the literal. For example, a
      // 19-character value keeps its first ten, and a shorter value is kept whole.
      vipExpireDate = vipExpireDate
          .substring(0, Math.min(vipExpireDate.length(), "2017-01-30".length()));

      updateUserInfo(isOnline, name, score, vipLevel > 0,
          vipLevel > 0 ? vipExpireDate : null, icon);
    } else {
      updateUserInfo(isOnline, null, null, false, null, null);
    }

    view.refreshItems();
  }

  /**
   * Writes only into headerItem and vipItem, so initItems must have run first. It does not refresh
   * the view; loadUserInfo does that after calling it. A null expireDate sets the VIP row's
   * subtitle to null.
   */
  public void updateUserInfo(boolean isOnline, String name, String score, boolean isVip,
      String expireDate, String icon) {
    headerItem.setName(name);
    headerItem.setScore(score);
    headerItem.setVip(isVip);
    vipItem.setSubtitle(expireDate);
    headerItem.setAvatar(icon);
    headerItem.setShowLogin(!isOnline);
    headerItem.setOnline(isOnline);
  }

  private void updateMessageState(boolean state) {
    headerItem.setHasNewMessage(state);
  }

  public void refreshMessages() {
    updateMessageState(MessageManager.getInstance(activity).getUnreadCount() > 0);
    view.refreshItems();
  }

  public boolean isOnline() {
    return AccountUtils.isLoggedIn(activity);
  }

  /**
   * Clears activity and view after unregistering, so calls that use either field need a presenter
   * that has not been destroyed. The fragment calls this from its own onDestroy and before a
   * presenter is replaced.
   */
  public void onDestroy() {
    activity.unregisterReceiver(messageReceiver);
    activity = null;
    view = null;
    authManager.unregister(this);
  }

  @Subscribe
  public void onNewEvents(final ResultCode resultCode) {
    // Events can be posted from any thread, so the work runs on the UI thread. The null check
    // inside skips events whose runnable runs after onDestroy has cleared the fields.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (activity == null || view == null) {
          return;
        }
        // A bit test: any code with the 0x200 bit set reloads user info. For example, 0x200 and
        // 0x201 reload and 0x100 does not. 1025 is 0x401, whose 0x200 bit is clear, so it only
        // updates the message flag below.
        if ((resultCode.getCode() & 0x200) > 0) {
          loadUserInfo();
        }
        if (resultCode.getCode() == 1025) {
          updateMessageState(MessageManager.getInstance(activity).getUnreadCount() > 0L);
          view.refreshItems();
        }
      }
    });
  }

  /**
   * UserFragment's click positions depend on this index layout. Index 0 is the header and 1 to 4
   * are the top blocks. A TopPadding then comes before each of the four groups, giving 5 padding,
   * 6 and 7, 8 padding, 9, 10 padding, 11 to 14, 15 padding and 16.
   */
  public void initItems() {
    items = new ArrayList();
    //top
    headerItem = new UserHeaderItem(null, R.drawable.icon_vip_level_3, null, "",
        false, true, false, false);
    items.add(headerItem);

    //menu
    collectionItem =
        new TopBlockItem(activity.getString(R.string.usercenter_btn_0),
            R.drawable.my_home_collection_normal, 8);
    menuItems.add(collectionItem);
    historyItem =
        new TopBlockItem(activity.getString(R.string.usercenter_btn_1),
            R.drawable.my_home_history_normal, -1);
    menuItems.add(historyItem);
    cacheItem =
        new TopBlockItem(activity.getString(R.string.usercenter_btn_2),
            R.drawable.my_home_cache_normal, -1);
    menuItems.add(cacheItem);
    localItem =
        new TopBlockItem(activity.getString(R.string.usercenter_btn_3),
            R.drawable.my_home_local_normal, 4);
    menuItems.add(localItem);
    items.addAll(menuItems);

    //item vip
    vipItem = new UserCenterItem(activity.getString(R.string.usercenter_title_0),
        null,
        R.drawable.my_home_vip_normal, R.drawable.set_detail_normal, true,
        3);
    titleItems.add(vipItem);

    //item integral
    integralItem = new UserCenterItem(activity.getString(R.string.usercenter_title_1),
        null,
        R.drawable.my_home_integration_normal, R.drawable.set_detail_normal, false,
        12);
    titleItems.add(integralItem);
    //item my device
    deviceItem = new UserCenterItem(activity.getString(R.string.usercenter_title_2),
        null,
        R.drawable.my_home_mydevice_normal, R.drawable.set_detail_normal, false,
        15);
    titleItems.add(deviceItem);
    //item discuss
    aboutItem = new UserCenterItem(activity.getString(R.string.usercenter_discuss),
        null,
        R.drawable.my_install_aboutus_normal, R.drawable.set_detail_normal, true,
        3);
    titleItems.add(aboutItem);
    //item feedback
    feedbackItem = new UserCenterItem(activity.getString(R.string.usercenter_title_6),
        null,
        R.drawable.my_home_feedback_normal, R.drawable.set_detail_normal, true,
        0);
    titleItems.add(feedbackItem);
    //item help
    helpItem = new UserCenterItem(activity.getString(R.string.usercenter_title_7),
        null,
        R.drawable.my_home_help_normal, R.drawable.set_detail_normal, true,
        0);
    titleItems.add(helpItem);
    //item faq
    faqItem = new UserCenterItem(activity.getString(R.string.usercenter_title_8),
        null,
        R.drawable.my_home_faq_normal, R.drawable.set_detail_normal, false,
        12);
    titleItems.add(faqItem);
    //item setting
    settingItem = new UserCenterItem(activity.getString(R.string.usercenter_title_9),
        null,
        R.drawable.my_home_set_up_normal, R.drawable.set_detail_normal, false,
        15);
    titleItems.add(settingItem);

    //block1
    items.add(new TopPadding());
    // The subList bounds take groups of two, one, four and one menu rows, covering titleItems
    // indices 0 through 7 once each.
    items.addAll(titleItems.subList(0, 2));
    //block2
    items.add(new TopPadding());
    items.addAll(titleItems.subList(2, 3));
    //block3
    items.add(new TopPadding());
    items.addAll(titleItems.subList(3, 7));
    //block4
    items.add(new TopPadding());
    items.addAll(titleItems.subList(7, 8));

    view.setItems(items);
  }

  /**
   * When signed in, opens a login-by-token link carrying the auth token. It picks one forum host
   * when the stored server type is 1, which is the default, and another host for any other value.
   * When signed out, it opens a fixed forum page with no token.
   */
  public void openForum() {
    if (isOnline()) {
      int serverType = PreferenceUtils.getInt(activity, "SP_KEY_SERVER_TYPE", 1);
      String token = AccountUtils.getAuthToken(activity);
      String urlLink;

      if (serverType == 1) {
        urlLink = "https://passport.service.example/loginbytoken?" + "token=" + token
            + "&service=http://bbs.service.example/member.php?mod=logging&action=login";
      } else {
        urlLink = "https://passport.service.example/loginbytoken?" + "token=" + token
            + "&service=http://test.bbs.service.example/member.php?mod=logging&action=login";
      }
      Logger.debug("open forum, server type: " + serverType);
      CollectionUtils.openUrl(activity, urlLink);
    } else {
      String url = "http://bbs.service.example/forum.php?mod=forumdisplay&fid=87";
      CollectionUtils.openUrl(activity, url);
    }
  }
}
