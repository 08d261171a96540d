package com.quasavex.tools.speech;

import android.os.Bundle;

/**
 * Progress and outcome of one dictation started by {@link SpeechHelper#startDictate()}.
 */
public interface SpeechListener {

    /** Dictation was asked for; the recogniser is about to start. */
    void beginSpeech();

    /** The recogniser heard the start of speech. */
    void onBeginOfSpeech();

    /** The recogniser heard the end of speech and stops recording. */
    void onEndOfSpeech();

    /** The dictation failed; error is a readable reason. */
    void onError(String error);

    /** Engine-specific event, passed through unchanged. */
    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    /** Recognised plain text; isLast is true for the final piece of the session. */
    void onResult(String results, boolean isLast);

    /** Input volume (0-30) and the raw audio it was measured on. */
    void onVolumeChanged(int volume, byte[] data);
}
