package com.quasavex.wing.mvp.setting;

import com.quasavex.network.api.common.client.ErrorListener;

final class HbDownloadErrorListener implements ErrorListener {

  private final HbServiceDownloadActivity activity;

  private HbDownloadErrorListener(HbServiceDownloadActivity activity) {
    this.activity = activity;
  }

  public static ErrorListener create(HbServiceDownloadActivity activity) {
    return new HbDownloadErrorListener(activity);
  }

  @Override
  public void onError(Exception object) {
    HbServiceDownloadActivity.access$7700(activity, object);
  }

}
