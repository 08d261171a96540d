/*
 * Carries the tag text shown by the tag binder's expandable view.
 */
package com.quasavex.wing.mvp.main.game.adapter;

public class GameTagItem {

  private String tag;

  public GameTagItem(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }
}
