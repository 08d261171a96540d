package com.quasavex.wing.mvp.search.result;

import android.view.View;

/**
 * 点击搜索记录
 */
public interface OnSearchClickListener {
  /**
   * 点击关键字
   *
   * @param keyword 关键字
   * @param view 被点击的View
   */
  void onKeywordClick(String keyword, View view);
}
