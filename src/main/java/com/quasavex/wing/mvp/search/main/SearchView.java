/*
 * Callbacks the presenter uses to deliver movie suggestions, game suggestions, and empty or error
 * outcomes to the screen.
 */
package com.quasavex.wing.mvp.search.main;

import com.quasavex.network.api.common.pojo.SearchKeyword;
import com.quasavex.tools.mvp.Presenter;

import java.util.ArrayList;

public interface SearchView extends Presenter<SearchPresenter> {

  void showResults(ArrayList<SearchKeyword> keywords);
  void showEmpty();

  void showFilteredResults(ArrayList<SearchKeyword> keywords);

  void showError();
}
