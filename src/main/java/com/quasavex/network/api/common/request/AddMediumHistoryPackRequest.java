/*
 * Uploads a pack string to addMediumHistoryPack and reports only success or failure, dispatching a
 * null Void on success. When no pack was set, the form carries only what the base builder
 * supplies.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONException;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.util.JsonUtils;

public final class AddMediumHistoryPackRequest extends BaseRequest<Void> {

    /**
     * Null until setPack is called; the pack field is then omitted rather than sent empty.
     */
    private String pack = null;

    public AddMediumHistoryPackRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "addMediumHistoryPack";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (pack != null) {
            builder.add("pack", pack);
        }
        return builder;
    }

    /**
     * Each call replaces the previous value, and passing null removes the field from the next form
     * built.
     */
    public AddMediumHistoryPackRequest setPack(String pack) {
        this.pack = pack;
        return this;
    }

    public AddMediumHistoryPackRequest withCallback(ResultListener<Void> listener) {
        setResultListener(listener);
        return this;
    }

    public AddMediumHistoryPackRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        // Only JSONException is caught here, unlike the requests that catch Exception. An
        // unchecked exception raised while handling the response therefore leaves parseResponse
        // instead of reaching the error listener.
        try {
            if (JsonUtils.isSuccess(response)) {
                // 无明确返回数据，把null作为返回值
                dispatchResult((Void) null);
            } else {
                // 失败
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (JSONException e) {
            dispatchError(e);
        }
    }
}
