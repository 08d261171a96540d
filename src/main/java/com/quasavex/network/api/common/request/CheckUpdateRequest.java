/*
 * Builds and parses one "checkUpdate" call: an optional versionCode joins the base form, and the
 * reply becomes an UpdateInfo or an error for the listeners set through the chained setters.
 * Unlike the Bluetooth and Hb checks, it keeps the base class's token hook and writes no log line.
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
import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.tools.util.JsonUtils;

public final class CheckUpdateRequest
extends BaseRequest<UpdateInfo> {
    private String versionCode = null;

    public CheckUpdateRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        // A null versionCode is skipped, not sent as an empty value.
        if (this.versionCode != null) {
            builder.add("versionCode", this.versionCode);
        }
        return builder;
    }

    @Override
    protected String getMethodName()
    {
        return "checkUpdate";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            // Reads the success flag and the error code through JsonUtils on the raw string, and
            // builds a JSONObject only on the success path, where "updateInfo" is mapped to
            // UpdateInfo. Any exception raised on either path is dispatched as the error.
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

    public CheckUpdateRequest setCallback(ResultListener<UpdateInfo> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public CheckUpdateRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    public CheckUpdateRequest setVersionCode(String versionCode)
    {
        this.versionCode = versionCode;
        return this;
    }
}
