/*
 * Error listener that ignores every error; getInstance always returns the one object built when
 * the class loads, and WingApp uses it for the push client id report.
 */
package com.quasavex.wing.app;

import com.quasavex.network.api.common.client.ErrorListener;

final class BootErrorCallback implements ErrorListener {

    private static final BootErrorCallback instance = new BootErrorCallback();

    private BootErrorCallback() {
    }

    public static ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onError(Exception e) {
    }
}
