package com.quasavex.network.api.common.client;

import com.quasavex.tools.util.JsonUtils;

/**
 * An error reply of the main API, with the server's error code.
 */
public class ApiException extends Exception {
    private final int errorCode;

    public ApiException(int errorCode) {
        super("API error " + errorCode);
        this.errorCode = errorCode;
    }

    /**
     * For a reply that could not be used; the code is read from it when it carries one.
     */
    public ApiException(String responseText) {
        super(responseText);
        this.errorCode = JsonUtils.getErrorCode(responseText);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
