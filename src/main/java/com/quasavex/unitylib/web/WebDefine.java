package com.quasavex.unitylib.web;

import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.wing.WingApp;

/**
 * The main API's key and base URL for the old request layer, taken from the environment
 * configuration of the running application (the same server the current API clients use).
 */
public final class WebDefine {

    private static final EnvironmentConfig CONFIG = new EnvironmentConfig(WingApp.getInstance());

    public static final String API_KEY = CONFIG.getApiKey();

    /** Ends with a slash; the method name is appended. */
    public static final String BASE_URL = CONFIG.getMainEnvironment();

    private WebDefine() {
    }
}
