package com.quasavex.tools.speech;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.quasavex.tools.log.Logger;

import java.util.Locale;

/**
 * Voice dictation over the iFlytek speech SDK: one recogniser, made on first use, whose session
 * callbacks are passed to a {@link SpeechListener} with results as plain text.
 */
public class SpeechHelper {
    /** Manifest meta-data entry holding the iFlytek application id. */
    private static final String APP_ID_META_DATA = "IFLYTEK_APPID";
    private static final String DEFAULT_LANGUAGE = "zh_cn";

    private final Context context;
    private SpeechRecognizer recognizer;
    private SpeechListener listener;
    private String language = DEFAULT_LANGUAGE;

    private final InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                Logger.error("speech recogniser init failed, code " + code);
            }
        }
    };

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (listener != null) {
                listener.onVolumeChanged(volume, data);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            if (listener != null) {
                listener.onBeginOfSpeech();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (listener != null) {
                listener.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            if (listener != null) {
                listener.onResult(result.getResultString(), isLast);
            }
        }

        @Override
        public void onError(SpeechError error) {
            Logger.warn("dictation error " + error.getErrorCode() + ": " + error.getErrorDescription());
            reportError(error.getErrorDescription());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if (listener != null) {
                listener.onEvent(eventType, arg1, arg2, obj);
            }
        }
    };

    public SpeechHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sets up the SDK for this process with the application id from the manifest meta-data
     * IFLYTEK_APPID. Returns null, and speech input stays off, when the id is missing.
     */
    public static SpeechUtility createUtility(Context context) {
        String appId = readAppId(context);
        if (TextUtils.isEmpty(appId)) {
            Logger.error("speech: no " + APP_ID_META_DATA + " meta-data in the manifest");
            return null;
        }
        return SpeechUtility.createUtility(context.getApplicationContext(), SpeechConstant.APPID + "=" + appId);
    }

    private static String readAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || !meta.containsKey(APP_ID_META_DATA)) {
                return null;
            }
            // The manifest parser stores an all-digit id as an Integer.
            String value = meta.getString(APP_ID_META_DATA);
            return value != null ? value : String.valueOf(meta.getInt(APP_ID_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Replaces the listener that receives the callbacks of the following sessions. */
    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    /**
     * Dictation language for the following sessions: anything starting with "en" is US English,
     * anything starting with "zh" Mandarin Chinese; other values are passed to the SDK as given.
     */
    public void setLanguage(String language) {
        String value = language == null ? "" : language.trim().toLowerCase(Locale.ROOT).replace('-', '_');
        if (value.startsWith("en")) {
            this.language = "en_us";
        } else if (value.isEmpty() || value.startsWith("zh")) {
            this.language = DEFAULT_LANGUAGE;
        } else {
            this.language = value;
        }
    }

    /** Starts a dictation session; its progress and result arrive through the listener. */
    public void startDictate() {
        if (listener != null) {
            listener.beginSpeech();
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        }
        if (recognizer == null) {
            reportError("speech recogniser not available");
            return;
        }
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "plain");
        recognizer.setParameter(SpeechConstant.LANGUAGE, language);
        recognizer.setParameter(SpeechConstant.ACCENT, DEFAULT_LANGUAGE.equals(language) ? "mandarin" : null);
        int code = recognizer.startListening(recognizerListener);
        if (code != ErrorCode.SUCCESS) {
            reportError("dictation could not start, code " + code);
        }
    }

    /** Stops recording; the result of what was heard still arrives. */
    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /** Ends the session without a result. */
    public void cancelListening() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /** Releases the recogniser; a later startDictate makes a new one. */
    public void destroy() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    private void reportError(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
