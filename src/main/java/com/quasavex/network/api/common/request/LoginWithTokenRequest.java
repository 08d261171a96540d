/*
 * Logs in with a token through loginUserWithToken and returns the user as a VipInfo. The token
 * field is sent only when it has been set. Success is judged by whether a VipInfo can be read from
 * the user key, not by JsonUtils.isSuccess. When none comes back, the whole response text, not an
 * error code, goes into the ApiException.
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

public final class LoginWithTokenRequest extends BaseRequest<VipInfo> {

    /**
     * Set to null in the constructor and replaced by setToken; a null value leaves the token field
     * out.
     */
    private String token;

    public LoginWithTokenRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
        token = null;
    }

    @Override
    protected String getMethodName() {
        return "loginUserWithToken";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();

        if (token != null) {
            builder.add("token", token);
        }

        return builder;
    }

    public LoginWithTokenRequest setToken(String value) {
        token = value;
        return this;
    }

    public LoginWithTokenRequest withCallback(ResultListener<VipInfo> listener) {
        setResultListener(listener);
        return this;
    }

    public LoginWithTokenRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            VipInfo result = JsonUtils.parseObject(jsonObject, VipInfo.class, "user");

            // This null check is the only success test in the method; there is no isSuccess call.
            if (result != null) {
                dispatchResult(result);
            } else {
                dispatchError(new ApiException(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
