/*
 * Callbacks the presenter uses to drive its screen: loading indicator, load-more end, and per-page
 * success or failure.
 */
package com.quasavex.wing.mvp.main.home.theme;

import com.quasavex.network.api.common.pojo.ThemeBlock;
import com.quasavex.tools.mvp.Presenter;

public interface SpecialTopicView extends Presenter<SpecialTopicPresenter> {

  void finishLoadMore();

  void showLoading();

  void hideLoading();

  void onLoadError(int index);

  void onLoadSuccess(int pageIndex, ThemeBlock themeBlock);

}
