/*
 * Builds and parses one "checkHbUpdate" call with a single optional versionCode parameter. It
 * reports an UpdateInfo or an error to the listeners registered through the chained setters. The
 * form comes from the base request and gains versionCode only when it has been set.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.tools.util.JsonUtils;

public final class CheckHbUpdateRequest
extends BaseRequest<UpdateInfo> {
    private String versionCode = null;

    public CheckHbUpdateRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        // Without setVersionCode the form carries only what the base builder adds.
        if (this.versionCode != null) {
            builder.add("versionCode", this.versionCode);
        }
        Log.i("orrin", new StringBuilder().append("####### region   ").append(this.versionCode).toString());
        return builder;
    }

    @Override
    protected String getMethodName()
    {
        return "checkHbUpdate";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            // Success maps the "updateInfo" object to UpdateInfo. A failure reply becomes an
            // ApiException built from its error code. A thrown exception, for instance from
            // malformed JSON, goes to the error listener as it is.
            if (JsonUtils.isSuccess(response)) {
                this.dispatchResult(JsonUtils.parseObject(new JSONObject(response), UpdateInfo.class, "updateInfo"));
            } else {
                this.dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            this.dispatchError(e);
        }
        return;
    }

    @Override
    protected boolean shouldAttachToken()
    {
        // Returns false for the base token hook, as CheckBluetoothUpdateRequest does, while
        // CheckUpdateRequest keeps the inherited answer.
        return false;
    }

    public CheckHbUpdateRequest setCallback(ResultListener<UpdateInfo> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public CheckHbUpdateRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    /**
     * Returns this so the call can be chained with setCallback and setErrorCallback.
     */
    public CheckHbUpdateRequest setVersionCode(String versionCode)
    {
        this.versionCode = versionCode;
        return this;
    }
}
