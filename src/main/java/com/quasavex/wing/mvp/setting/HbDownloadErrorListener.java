/*
 * Error listener bound to one HbServiceDownloadActivity: on any failure it shows a readable
 * message for the exception as a toast, then closes that activity.
 */
package com.quasavex.wing.mvp.setting;

import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;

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
    // Prepending an empty string turns the helper's result into a String even when it is null, in
    // which case the toast reads "null".
    activity.showToast((CharSequence) ("" + ErrorMessageHelper.getInstance(activity).getErrorMessage(object)));
    // Finishing right after the toast is queued means the download screen never stays open after
    // an error.
    activity.finish();
  }

}
