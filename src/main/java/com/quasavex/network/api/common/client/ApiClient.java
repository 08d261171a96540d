package com.quasavex.network.api.common.client;

import android.content.Context;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.network.api.http.ApiClientProvider;

import java.lang.reflect.InvocationTargetException;

import okhttp3.OkHttpClient;

/**
 * Makes the main API's requests, each bound to the shared HTTP client and the current server's
 * base URL, and to the application context of its latest caller (for the signed-in user's token).
 * The application sets the environment at start; a caller without a context gets the instance
 * made then.
 */
public final class ApiClient {
    private static ApiClient instance;

    private Context context;
    private final OkHttpClient client;
    private String host;
    private String apiKey;

    private ApiClient(Context context) {
        this.context = context;
        this.client = ApiClientProvider.getClient();
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context == null ? null : context.getApplicationContext());
            if (context != null) {
                EnvironmentConfig config = new EnvironmentConfig(context);
                instance.host = config.getMainEnvironment();
                instance.apiKey = config.getApiKey();
            }
        } else if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void setEnvironment(String host) {
        this.host = host;
    }

    public String getApiKey() {
        return apiKey;
    }

    public <R extends BaseRequest<?>> R createRequest(Class<R> requestClass) {
        try {
            return requestClass.getConstructor(Context.class, OkHttpClient.class, String.class)
                    .newInstance(context, client, host);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new IllegalArgumentException("cannot make " + requestClass.getName(), e);
        }
    }
}
