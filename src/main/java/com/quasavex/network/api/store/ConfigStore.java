package com.quasavex.network.api.store;

import android.content.Context;

/**
 * Holds the base URL of the store back end. No request goes through it yet.
 */
public final class ConfigStore {
    private static ConfigStore instance;

    private String baseUrl;

    private ConfigStore() {
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public void setEnvironment(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
