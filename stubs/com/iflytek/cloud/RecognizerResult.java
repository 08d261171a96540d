// Stand-in for the iFlytek speech SDK (MSC), which is not available here. It lets the code run and
// never recognises anything.
package com.iflytek.cloud;

/**
 * Stand-in for one piece of recognised text; the stand-in recogniser never produces one.
 */
public final class RecognizerResult {

    private RecognizerResult() {
    }

    public String getResultString() {
        return "";
    }
}
