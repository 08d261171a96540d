/*
 * Lets a fragment unlock the search input or set its keyword.
 */
package com.quasavex.wing.mvp.search.main;

public interface SearchInputListener {
  void enableInput();
  void setKeyword(String s);
}
