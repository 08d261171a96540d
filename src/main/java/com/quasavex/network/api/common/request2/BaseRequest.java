package com.quasavex.network.api.common.request2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.http.HttpErrorException;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.log.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One call of the main API: a POST of a form (or a multipart form) to the server's base URL plus
 * the method name, carrying the API key, the language and, when the request wants it and a user is
 * signed in, the user's token. The subclass parses the reply on the network thread; its result or
 * error reaches the listeners on the main thread.
 */
public abstract class BaseRequest<T> {
    protected static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    protected static final MediaType MULTIPART_TYPE = MultipartBody.FORM;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected MediaType mediaType = FORM_TYPE;

    private final OkHttpClient client;
    private final String host;
    private ResultListener<T> resultListener;
    private ErrorListener errorListener;

    public BaseRequest(Context context, OkHttpClient client, String host) {
        this.context = context;
        this.client = client;
        this.host = host;
    }

    protected abstract String getMethodName();

    /** Runs on the network thread; ends in dispatchResult or dispatchError. */
    protected abstract void parseResponse(String body);

    protected boolean shouldAttachToken() {
        return true;
    }

    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("apikey", String.valueOf(ApiClient.getInstance(context).getApiKey()));
        builder.add("culture", Locale.getDefault().toString());
        String token = token();
        if (token != null) {
            builder.add("token", token);
        }
        return builder;
    }

    protected MultipartBody.Builder buildMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("apikey", String.valueOf(ApiClient.getInstance(context).getApiKey()));
        builder.addFormDataPart("culture", Locale.getDefault().toString());
        String token = token();
        if (token != null) {
            builder.addFormDataPart("token", token);
        }
        return builder;
    }

    protected RequestBody buildMultipartEmptyBody() {
        return buildMultipartBody().build();
    }

    private String token() {
        return shouldAttachToken() && context != null ? AccountUtils.getAuthToken(context) : null;
    }

    public BaseRequest<T> setResultListener(ResultListener<T> listener) {
        this.resultListener = listener;
        return this;
    }

    public BaseRequest<T> setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    protected void dispatchResult(final T result) {
        MAIN.post(() -> {
            if (resultListener != null) {
                resultListener.onResult(result);
            }
        });
    }

    protected void dispatchError(final Exception error) {
        MAIN.post(() -> {
            if (errorListener != null) {
                errorListener.onError(error);
            }
        });
    }

    /** Sends the request and returns at once. */
    public BaseRequest<T> execute() {
        final String method = getMethodName();
        Request request;
        try {
            RequestBody body = mediaType == MULTIPART_TYPE ? buildMultipartEmptyBody() : buildFormBody().build();
            request = new Request.Builder().url(host + method).post(body).build();
        } catch (RuntimeException e) {
            Logger.error("api " + method + ": cannot build request", e);
            dispatchError(e);
            return this;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn("api " + method + " failed: " + e);
                dispatchError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        dispatchError(new HttpErrorException(response.code(), response.message()));
                        return;
                    }
                    parseResponse(response.body().string());
                } catch (IOException e) {
                    dispatchError(e);
                } finally {
                    response.close();
                }
            }
        });
        return this;
    }
}
