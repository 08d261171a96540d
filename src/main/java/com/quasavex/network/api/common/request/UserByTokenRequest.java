/*
 * Fetches the current user from getUserByToken and returns it as a VipInfo. The request adds no
 * fields of its own, so the form holds only what the base builder supplies. On success the user
 * key is read with JsonUtils.parseObject. On failure the error code goes into an ApiException.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.VipInfo;
import com.quasavex.tools.util.JsonUtils;

public final class UserByTokenRequest extends BaseRequest<VipInfo> {

    public UserByTokenRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "getUserByToken";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        return builder;
    }

    public UserByTokenRequest withCallback(ResultListener<VipInfo> listener) {
        setResultListener(listener);
        return this;
    }

    public UserByTokenRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {

                JSONObject jsonObject = new JSONObject(response);
                VipInfo results;
                // Unlike LoginWithTokenRequest, success is decided by isSuccess, and the parsed
                // user is passed on without a null check.
                results = JsonUtils.parseObject(jsonObject, VipInfo.class, "user");

                dispatchResult(results);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // Any exception, parsing included, is sent to the error listener without being
            // printed.
            dispatchError(e);
        }
    }
}
