/*
 * Builds and parses one "checkBluetoothUpdate" call. setUpdateParams stores up to three string
 * parameters, and buildFormBody appends the non-null ones to the form the base request starts.
 * parseResponse turns the reply into an UpdateInfo, or into an error, for the listeners set
 * through setCallback and setErrorCallback. The fields are plain instance state, so the parameters
 * must be set before the form is built.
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

public final class CheckBluetoothUpdateRequest
extends BaseRequest<UpdateInfo> {
    /**
     * Each of these three stays null until setUpdateParams runs, and a null value is left out of
     * the form rather than sent empty.
     */
    private String versionCode = null;
    private String deviceType = null;
    private String region = null;

    public CheckBluetoothUpdateRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        // Example: setUpdateParams("12", null, "r1") yields versionCode=12 and region=r1, with no
        // deviceType entry.
        if (this.versionCode != null) {
            builder.add("versionCode", this.versionCode);
        }
        if (this.deviceType != null) {
            builder.add("deviceType", this.deviceType);
        }
        if (this.region != null) {
            builder.add("region", this.region);
        }
        Log.i("orrin", new StringBuilder().append("####### region").append(this.region).append("   ").append(this.deviceType).append("   ").append(this.versionCode).toString());
        return builder;
    }

    @Override
    protected String getMethodName()
    {
        return "checkBluetoothUpdate";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            // On a success reply the object under the "updateInfo" key is mapped to UpdateInfo.
            // Otherwise the reply's error code is wrapped in an ApiException. Any exception thrown
            // while parsing is also sent to the error listener rather than escaping.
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
        // Returns false for the base class's token hook, whereas CheckUpdateRequest keeps the
        // inherited answer.
        return false;
    }

    public CheckBluetoothUpdateRequest setCallback(ResultListener<UpdateInfo> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public CheckBluetoothUpdateRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    /**
     * Overwrites all three values at once, so passing null for one of them clears any earlier
     * value for that key.
     */
    public CheckBluetoothUpdateRequest setUpdateParams(String versionCode, String deviceType, String region)
    {
        this.versionCode = versionCode;
        this.deviceType = deviceType;
        this.region = region;
        return this;
    }
}
