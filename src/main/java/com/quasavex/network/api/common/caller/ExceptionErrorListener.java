package com.quasavex.network.api.common.caller;

import com.quasavex.network.api.common.client.ErrorListener;

/**
 * An error listener whose callback is named error.
 */
public abstract class ExceptionErrorListener implements ErrorListener {

    public abstract void error(Exception e);

    @Override
    public void onError(Exception e) {
        error(e);
    }
}
