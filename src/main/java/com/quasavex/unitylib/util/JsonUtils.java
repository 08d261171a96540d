package com.quasavex.unitylib.util;

import android.util.Log;

import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.network.api.http.ApiClientProvider;
import com.quasavex.wing.WingApp;

import org.json.JSONObject;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Online video lists for the Unity scenes, read from the main API.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * Blocking: asks the main API for the media of one category, at most size of them, and returns
     * the reply as it came, or null when the call or its parsing fails.
     */
    public static JSONObject getVideoList(String category, String size) {
        try {
            EnvironmentConfig config = new EnvironmentConfig(WingApp.getInstance());
            FormBody body = new FormBody.Builder()
                    .add("apikey", String.valueOf(config.getApiKey()))
                    .add("culture", Locale.getDefault().toString())
                    .add("categoryid", category)
                    .add("limit", size)
                    .build();
            Request request = new Request.Builder()
                    .url(config.getMainEnvironment() + "getCategoryMedia").post(body).build();
            try (Response response = ApiClientProvider.getClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                return new JSONObject(response.body().string());
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoList failed", e);
            return null;
        }
    }
}
