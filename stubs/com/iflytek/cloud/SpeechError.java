// Stand-in for the iFlytek speech SDK (MSC), which is not available here. It lets the code run and
// never recognises anything.
package com.iflytek.cloud;

/**
 * Stand-in for the SDK's error report: a code from {@link ErrorCode} and a readable description.
 */
public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
