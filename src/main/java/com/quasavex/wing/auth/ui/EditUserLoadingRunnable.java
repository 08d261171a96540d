package com.quasavex.wing.auth.ui;

/**
 * Carries a loading flag to EditUserActivity.setLoadingVisible so the call can be posted to the UI
 * thread.
 */
final class EditUserLoadingRunnable implements Runnable {
  private final EditUserActivity activity;
  private final boolean loading;

  private EditUserLoadingRunnable(EditUserActivity activity, boolean loading) {
    this.activity = activity;
    this.loading = loading;
  }

  public static Runnable create(EditUserActivity activity, boolean loading) {
    return new EditUserLoadingRunnable(activity, loading);
  }

  @Override
  public void run() {
    EditUserActivity.setLoadingVisible(activity, loading);
  }
}
