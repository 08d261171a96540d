// Stand-in for the iFlytek speech SDK (MSC), which is not available here. It lets the code run and
// never recognises anything: every dictation ends at once with the error "speech service not
// available".
package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the SDK's dictation engine.
 */
public class SpeechRecognizer {

    private SpeechRecognizer() {
    }

    /** Reports a successful initialisation to listener, if given, before returning. */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Accepts the session and reports through listener, before returning, that it failed. */
    public int startListening(RecognizerListener listener) {
        listener.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED,
                "speech service not available"));
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
