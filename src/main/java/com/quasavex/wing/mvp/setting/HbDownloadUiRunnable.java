/*
 * Runnable that carries one fixed visibility flag to HbServiceDownloadActivity.showLoading, so the
 * change can be queued and applied later, for example on the UI thread.
 */
package com.quasavex.wing.mvp.setting;

final class HbDownloadUiRunnable implements Runnable {

  private final HbServiceDownloadActivity activity;
  /**
   * Captured at creation; every run applies this same value.
   */
  private final boolean visible;

  private HbDownloadUiRunnable(HbServiceDownloadActivity activity, boolean visible) {
    this.activity = activity;
    this.visible = visible;
  }

  public static Runnable create(HbServiceDownloadActivity activity, boolean visible) {
    return new HbDownloadUiRunnable(activity, visible);
  }

  @Override
  public void run() {
    activity.showLoading(visible);
  }

}
