/*
 * Sends an activation code to the activateVipByCode method and reports the outcome through the
 * listeners set by the fluent setters. The code goes into the form body only when it has been set.
 * parseResponse splits on JsonUtils.isSuccess: success gives a null VipInfo and failure gives an
 * error, so callers learn only whether activation worked.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.VipInfo;
import com.quasavex.tools.util.JsonUtils;

public final class ActivateVipByCodeRequest extends BaseRequest<VipInfo> {

    /**
     * Stays null until setCode is called; while it is null, buildFormBody adds no code field at
     * all rather than an empty one.
     */
    private String code = null;

    public ActivateVipByCodeRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "activateVipByCode";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        // Extends whatever form the base class builds, so code is appended after any fields the
        // base class puts in.
        FormBody.Builder builder = super.buildFormBody();
        if (code != null) {
            builder.add("code", code);
        }
        return builder;
    }

    public ActivateVipByCodeRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public ActivateVipByCodeRequest withCallback(ResultListener<VipInfo> listener) {
        setResultListener(listener);
        return this;
    }

    public ActivateVipByCodeRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {
                // 无明确返回数据，把null作为返回值
                dispatchResult((VipInfo) null);
            } else {
                // 失败
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // Any exception, including one from JsonUtils while it reads a malformed body, goes to
            // the error listener instead of escaping parseResponse.
            dispatchError(e);
        }
    }
}
