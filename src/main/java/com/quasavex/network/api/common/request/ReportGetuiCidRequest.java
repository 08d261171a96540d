/*
 * Sends a cid string to reportGetuiCid and reports back only success or failure, passing a null
 * Void to the result listener on success. The cid is sent only when it has been set.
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

public final class ReportGetuiCidRequest extends BaseRequest<Void> {

    /**
     * Null until setCid is called; a null value sends the request with no cid field.
     */
    private String cid = null;

    public ReportGetuiCidRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "reportGetuiCid";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (cid != null) {
            builder.add("cid", cid);
        }
        return builder;
    }

    /**
     * Fluent like the other setters, so a caller can chain setCid, withCallback and
     * withErrorHandler in one expression.
     */
    public ReportGetuiCidRequest setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public ReportGetuiCidRequest withCallback(ResultListener<Void> listener) {
        setResultListener(listener);
        return this;
    }

    public ReportGetuiCidRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        // Only JSONException is caught, so an unchecked exception thrown while handling the
        // response escapes parseResponse instead of reaching the error listener.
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
