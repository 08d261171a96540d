// Stand-in for the iFlytek speech SDK (MSC), which is not available here. It lets the code run and
// never recognises anything.
package com.iflytek.cloud;

/**
 * Stand-in for the SDK's parameter names.
 */
public final class SpeechConstant {
    public static final String APPID = "appid";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String RESULT_TYPE = "result_type";

    private SpeechConstant() {
    }
}
