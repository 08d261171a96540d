/*
 * Shows UserInfoActivity's R.id.loading view when loading is true and hides it as GONE when false.
 */
package com.quasavex.wing.auth.ui;

import android.view.View;

import com.quasavex.wing.R;

final class UserInfoLoadingRunnable implements Runnable {
  private final UserInfoActivity activity;
  private final boolean loading;

  private UserInfoLoadingRunnable(UserInfoActivity activity, boolean loading) {
    this.activity = activity;
    this.loading = loading;
  }

  public static Runnable create(UserInfoActivity activity, boolean loading) {
    return new UserInfoLoadingRunnable(activity, loading);
  }

  @Override
  public void run() {
    // The view is not null-checked here because setLoading posts this runnable only after finding
    // it.
    activity.findViewById(R.id.loading).setVisibility(loading? View.VISIBLE:View.GONE);
  }
}
