package com.quasavex.wing.mvp.vip;

import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;

import java.util.List;

public interface VIPTypeListView {

  void showItems(List<?> items);

  void updateItem(UserCenterItem item);

  void setLoading(boolean bLoading);

  /**
   * Called after a successful load; showLoadError is called after a failed one.
   */
  void showList();

  void showLoadError();
}
