package com.quasavex.network.api.env;

import android.content.Context;

import com.quasavex.network.api.environment.EnvironmentManager;
import com.quasavex.tools.enumdefine.ServerType;
import com.quasavex.tools.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server addresses of the chosen back end, read from the setting shipped with the app
 * (assets/environment.properties): the base URL of the main API, the user centre and the store,
 * the API key and the telemetry host.
 */
public class EnvironmentConfig {
    private static final String FILE = "environment.properties";

    private final Properties properties = new Properties();
    private final String suffix;

    public EnvironmentConfig(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            properties.load(in);
        } catch (IOException e) {
            Logger.error("no " + FILE, e);
        }
        suffix = new EnvironmentManager(context).getServerType() == ServerType.SERVER_QD_TEST ? ".test" : ".pub";
    }

    public String getMainEnvironment() {
        return properties.getProperty("main" + suffix);
    }

    public String getUserCenterEnvironment() {
        return properties.getProperty("usercenter" + suffix);
    }

    public String getStoreEnvironment() {
        return properties.getProperty("store" + suffix);
    }

    public String getApiKey() {
        return properties.getProperty("apikey");
    }

    /** Host of the telemetry server (nest.host), the same for both server types. */
    public String getTelemetryHost() {
        return properties.getProperty("nest.host");
    }
}
