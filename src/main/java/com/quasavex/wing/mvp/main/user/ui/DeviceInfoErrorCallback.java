/*
 * Forwards network errors to DeviceInfoActivity: create wraps one activity, and each onError
 * passes that activity and the exception to the static DeviceInfoActivity.handleError.
 */
package com.quasavex.wing.mvp.main.user.ui;

import com.quasavex.network.api.common.client.ErrorListener;

final class DeviceInfoErrorCallback implements ErrorListener {

    private final DeviceInfoActivity activity;

    private DeviceInfoErrorCallback(final DeviceInfoActivity activity) {
        this.activity = activity;
    }

    public static ErrorListener create(final DeviceInfoActivity activity) {
        return new DeviceInfoErrorCallback(activity);
    }

    @Override
    public void onError(Exception exception) {
        DeviceInfoActivity.handleError(this.activity, exception);
    }
}
