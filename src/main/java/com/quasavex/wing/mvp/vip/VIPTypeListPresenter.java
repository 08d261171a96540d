/*
 * Loads VIP products from the network, turns them into list rows for VIPTypeListView and opens
 * PaymentActivity for the chosen row. loadPackages starts the request; the success handler stores
 * the products in vipPackages and calls buildItems, and the activity's click routing depends on
 * that row order. vipPackages stays null until the first success, so getItemCount reports zero
 * until then, while buildItems and openScorePayment need it to be set. The constructor registers
 * on the event bus so that onNewEvent can refresh the score row.
 */
package com.quasavex.wing.mvp.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.product.Product;
import com.quasavex.network.api.request.GetProductListRequest;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.format.TimeTextUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.mvp.payment.PaymentActivity;
import com.quasavex.wing.mvp.vip.label.LabelModel;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.pvrauth2.event.EventBusProvider;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class VIPTypeListPresenter {

  VIPTypeListView view;
  private ErrorMessageHelper apiClient;
  private Activity activity;
  protected EventBusManager authManager;
  /**
   * Set only by PresenterSuccessHandler and null before the first successful load.
   */
  ArrayList<Product> vipPackages;
  private List items = new ArrayList();
  /**
   * Held so that onNewEvent can update the score row in place; it is null until buildItems runs.
   */
  private UserCenterItem scoreItem = null;
  int[] levelIcons = new int[] {R.drawable.icon_vip_level_3, R.drawable.icon_vip_level_3,
      R.drawable.icon_vip_level_3};

  public VIPTypeListPresenter(Activity activity, VIPTypeListView view,
      ErrorMessageHelper apiClient) {
    this.activity = Preconditions.checkNotNull(activity);
    this.view = Preconditions.checkNotNull(view);
    this.apiClient = Preconditions.checkNotNull(apiClient);
    authManager = EventBusProvider.getInstance();
    authManager.register(this);
  }

  /**
   * Requests product category "1"; the loading view stays on until one of the two handlers clears
   * it.
   */
  public void loadPackages() {
    view.setLoading(true);
    ApiClient.getInstance(activity).createRequest(GetProductListRequest.class)
        .setProductCategoryId("1").withCallback(PresenterSuccessHandler.create(this))
        .setErrorListener(PresenterErrorHandler.create(this)).execute();
  }

  /**
   * vipPackages must be non-null; it is set by the success handler before this call. The row order
   * here fixes the click positions in VIPTypeListActivity.onItemClick.
   */
  public void buildItems() {
    items = new ArrayList();
    items.add(new LabelModel(activity.getString(R.string.vip_list)));

    List<UserCenterItem> vipItems = new ArrayList<>();
    List<UserCenterItem> actionItems = new ArrayList<>();

    // Each product becomes one row: the period is the title, the channels value converted by
    // centsToYuan is the summary, parseIndex of the name picks the icon, and setUser keeps the
    // Product for openCashPayment.
    for (Product packageItem : vipPackages) {
      UserCenterItem item = new UserCenterItem(TimeTextUtils.toChineseUnits(packageItem.getPeriod()),
          TimeTextUtils.centsToYuan(packageItem.getChannels()),
          levelIcons[parseIndex(packageItem.getName())],
          R.drawable.set_detail_normal, true, 0);
      vipItems.add(item);
      item.setUser(packageItem);
      // When tags differs from channels, the converted tags amount is shown as the detail after
      // three spaces; channels must be non-null for this equals call.
      if (!packageItem.getChannels().equals(packageItem.getTags())) {
        item.setDetail("   " + TimeTextUtils.centsToYuan(packageItem.getTags()));
      }
    }
    if (vipItems.size() != 0) {
      // The first package row gets flags 3 and the last gets 0xc, the same values the code and
      // score rows carry, so each group is marked at both ends; with one package both flags go on
      // the same row.
      vipItems.get(0).setCorners(vipItems.get(0).getCorners() | 3);
      vipItems.get(vipItems.size() - 1).setCorners(
          vipItems.get(vipItems.size() - 1).getCorners() | 0xc);
      vipItems.get(vipItems.size() - 1).setDividerVisible(false);
    }

    actionItems.add(new UserCenterItem(activity.getString(R.string.active_by_code),
        null,
        0, R.drawable.set_detail_normal, true, 3));

    scoreItem = new UserCenterItem(activity.getString(R.string.active_by_score),
        AccountUtils.getUserData2(activity, "extra-score"),
        0, R.drawable.set_detail_normal, false, 12);
    actionItems.add(scoreItem);

    // The order is label, padding, packages, padding, code row, score row; onItemClick relies on
    // it.
    items.add(new TopPadding());
    items.addAll(vipItems);
    items.add(new TopPadding());
    items.addAll(actionItems);
    view.showItems(items);
  }

  private int parseIndex(String str) {
    int level = 1;
    try {
      level = NumberUtils.toInt(str);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // NumberUtils.toInt returns 0 for text it cannot parse; then names 1, 2 and 3 map to 0, 1 and
    // 2, and an unparseable name maps to 2.
    level = ((level + 2) % 3);

    return level;
  }

  public void openCodePayment() {
    Bundle arguments = new Bundle();
    arguments.putString("PAYMENT_TYPE", "TAG_CODE");
    Intent intent = new Intent(activity, PaymentActivity.class);
    intent.putExtras(arguments);
    activity.startActivity(intent);
  }

  public void openScorePayment() {
    Bundle arguments = new Bundle();
    ArrayList<String> typeTitle = new ArrayList<>();
    ArrayList<Integer> typeIntegration = new ArrayList<>();
    ArrayList<String> ids = new ArrayList<>();

    // TYPE_TITLE and TYPE_INTEGRATION get one entry per product in vipPackages order, so the two
    // lists line up by index; vipPackages must be set before this runs.
    for (Product vip : vipPackages) {
      ids.add(vip.getId());
      typeTitle.add(TimeTextUtils.toChineseUnits(vip.getPeriod()));
      try {
        typeIntegration.add(NumberUtils.toInt(vip.getScore()));
      } catch (Exception e) {
        typeIntegration.add(Integer.MAX_VALUE);
      }
    }

    arguments.putStringArrayList("TYPE_TITLE", typeTitle);
    arguments.putIntegerArrayList("TYPE_INTEGRATION", typeIntegration);

    arguments.putString("PAYMENT_TYPE", "TAG_INTERATION");
    Intent intent = new Intent(activity, PaymentActivity.class);
    intent.putExtras(arguments);
    activity.startActivity(intent);
  }

  public void openCashPayment(UserCenterItem item) {
    Bundle arguments = new Bundle();

    Product packageItem = item.getUser();

    arguments.putString("id", packageItem.getId());
    arguments.putString("PAYMENT_TYPE", "TYPE_CASH");
    arguments.putString("tag-package-name", "VIP");
    arguments.putString("tag-package-time", TimeTextUtils.toChineseUnits(packageItem.getPeriod()));
    arguments.putString("tag-package-cost", TimeTextUtils.centsToYuan(packageItem.getChannels()));

    Intent intent = new Intent(activity, PaymentActivity.class);
    // Stores toMonths of the period on the app instance through setDeviceName before the payment
    // screen starts.
    WingApp.getInstance().setDeviceName(TimeTextUtils.toMonths(packageItem.getPeriod()));
    intent.putExtras(arguments);
    activity.startActivity(intent);
  }

  public int getItemCount() {
    // Returns zero both before the first load and after a load that returned no packages.
    return vipPackages == null ? 0 : vipPackages.size();
  }

  @Subscribe
  public void onNewEvent(ResultCode event) {
    Logger.debug("alex-----UPDATE_INTEGRATION");
    // Only events with code 1028 are handled, and only after buildItems has created scoreItem.
    if (event.getCode() != 1028 || scoreItem == null) {
      return;
    }
    try {
      // Both values must parse as int; otherwise the exception is logged and the row stays
      // unchanged. Example: a stored value of 500 and a message of 120 show 380, computed from the
      // value read now and not from the row's current summary.
      int loseScore = Integer.valueOf(event.getMessage());
      int score = Integer.valueOf(AccountUtils
          .getUserData2(activity, "extra-score"));
      scoreItem.setSummary("" + (score - loseScore));
      view.updateItem(scoreItem);
    } catch (Exception e) {
      Logger.error(e.toString());
    }
  }
}
