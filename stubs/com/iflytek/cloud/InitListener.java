// Stand-in for the iFlytek speech SDK (MSC), which is not available here. It lets the code run and
// never recognises anything.
package com.iflytek.cloud;

/**
 * Stand-in for the SDK's engine initialisation callback; code is {@link ErrorCode#SUCCESS} or an
 * error code.
 */
public interface InitListener {
    void onInit(int code);
}
