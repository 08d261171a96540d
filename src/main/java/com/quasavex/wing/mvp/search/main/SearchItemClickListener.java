/*
 * Callback for a tap on a keyword suggestion row.
 */
package com.quasavex.wing.mvp.search.main;

import android.view.View;

import com.quasavex.network.api.common.pojo.SearchKeyword;

public interface SearchItemClickListener {
  void onKeywordClick(View v, SearchKeyword keyword);
}
