// Stand-in for the iFlytek speech SDK (MSC), which is not available here. It lets the code run and
// never recognises anything.
package com.iflytek.cloud;

/**
 * Stand-in for the SDK's error codes.
 */
public final class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

    private ErrorCode() {
    }
}
