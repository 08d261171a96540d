/*
 * Runnable created by SettingActivity.setLoading that shows or hides the activity's loading view
 * when run on the UI thread.
 */
package com.quasavex.wing.mvp.setting;

import android.view.View;

import com.quasavex.tools.CollectionUtils;

final class SettingVisibilityRunnable implements Runnable {

  private final SettingActivity activity;
  private final boolean visible;

  private SettingVisibilityRunnable(SettingActivity activity, boolean visible) {
    this.activity = activity;
    this.visible = visible;
  }

  public static Runnable create(SettingActivity activity, boolean visible) {
    return new SettingVisibilityRunnable(activity, visible);
  }

  @Override public void run() {
    // true maps to VISIBLE and false to GONE, so a hidden loader takes up no layout space.
    CollectionUtils.setVisibility(activity.loadingView10, visible ? View.VISIBLE : View.GONE);

  }

}
