package com.quasavex.network.api.usercenter;

/**
 * A failed user-centre call: either the reply's result code (the message) or the failure that
 * stopped the call.
 */
public class ApiException extends Exception {

    public ApiException(String retCode) {
        super(retCode);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
