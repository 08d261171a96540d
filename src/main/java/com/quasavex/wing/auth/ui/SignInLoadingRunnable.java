package com.quasavex.wing.auth.ui;

/**
 * Carries a loading flag to SignInActivity.setLoadingVisible so the call can be posted to the UI thread.
 */
final class SignInLoadingRunnable implements Runnable {
  private final SignInActivity activity;
  private final boolean loading;

  private SignInLoadingRunnable(SignInActivity activity, boolean loading) {
    this.activity = activity;
    this.loading = loading;
  }

  public static Runnable create(SignInActivity activity, boolean loading) {
    return new SignInLoadingRunnable(activity, loading);
  }

  @Override
  public void run() {
    SignInActivity.setLoadingVisible(activity, loading);
  }
}
