package com.quasavex.unitylib.web;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.quasavex.network.api.http.ApiClientProvider;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs the old layer's request parameters (form or multipart, as the parameters make them) with
 * the app's shared HTTP client and hands the answer to the callback on the main thread. An answer
 * whose envelope tells of an error is a failure with that error code, as the old callers read it.
 */
public class WebClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Answers with the raw body. */
    public void request(String url, RequestParams params, final String tag, final ICallBack callback) {
        post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, tag, false, 0, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                int error = errorCode(body);
                deliver(callback, tag, response.isSuccessful() && error == 0,
                        error != 0 ? error : response.code(), body);
            }
        });
    }

    /**
     * The error code an answer carries in its envelope: the main API's {"status":"error",
     * "errorCode":n} or the user centre's non-zero "ret_code"; 0 for any other answer.
     */
    private static int errorCode(String body) {
        try {
            JSONObject result = new JSONObject(body);
            if ("error".equals(result.optString("status"))) {
                return result.optInt("errorCode", -1);
            }
            String retCode = result.optString("ret_code", "0");
            return "0".equals(retCode) ? 0 : Integer.parseInt(retCode);
        } catch (JSONException | RuntimeException e) {
            return 0;
        }
    }

    /** Answers with the decoded JSON envelope. */
    public void sendRequest(String url, RequestParams params, String tag, final HttpResponseCallback callback) {
        post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!callback.isCanceled()) {
                            callback.onFailure(0, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                final String body = response.body() == null ? "" : response.body().string();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.isCanceled()) {
                            return;
                        }
                        if (!ok) {
                            callback.onFailure(code, new IOException("HTTP " + code));
                            return;
                        }
                        JSONObject result;
                        try {
                            result = new JSONObject(body);
                        } catch (JSONException e) {
                            callback.onDecodeFailure(code, e);
                            return;
                        }
                        String status = result.optString("status", null);
                        if (status == null) {
                            callback.onResultInvalid(code, result);
                        } else if ("success".equals(status)) {
                            callback.onSuccess(code, result);
                        } else if ("error".equals(status)) {
                            callback.onResultError(code, result);
                        } else {
                            callback.onResultFailed(code, result);
                        }
                    }
                });
            }
        });
    }

    private static void post(String url, RequestParams params, Callback callback) {
        Request request;
        try {
            HttpEntity entity = (params == null ? new RequestParams() : params).getEntity(null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            MediaType type = MediaType.parse(entity.getContentType().getValue());
            request = new Request.Builder().url(url).post(RequestBody.create(type, out.toByteArray())).build();
        } catch (IOException | RuntimeException e) {
            callback.onFailure(null, e instanceof IOException ? (IOException) e : new IOException(e));
            return;
        }
        ApiClientProvider.getClient().newCall(request).enqueue(callback);
    }

    private static void deliver(final ICallBack callback, final String tag, final boolean ok,
                                final int code, final String body) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(tag, ok, code, body);
            }
        });
    }
}
