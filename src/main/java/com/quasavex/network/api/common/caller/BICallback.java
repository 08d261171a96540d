package com.quasavex.network.api.common.caller;

import com.quasavex.network.api.common.client.ResultListener;

/**
 * A result listener that takes the result untyped.
 */
@SuppressWarnings("rawtypes")
public abstract class BICallback implements ResultListener {

    public abstract void success(Object result);

    @Override
    public void onResult(Object result) {
        success(result);
    }
}
