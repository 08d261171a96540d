/*
 * Callbacks for clearing the search input and submitting a keyword.
 */
package com.quasavex.wing.mvp.search.main;

public interface HistoryListener {
  void onClearSearch();

  void onSearchSubmitted(String keyword);
}
