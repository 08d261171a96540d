/*
 * Calls scoreToVipByProductId with a product id and returns the user object from the reply as a
 * VipInfo. The product id goes out under the form name pid. On success the user key is read into a
 * VipInfo. On failure the error code becomes an ApiException, and any exception is dispatched as
 * an error.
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

public final class ScoreVipByProductRequest extends BaseRequest<VipInfo> {

    /**
     * Null leaves pid out of the form.
     */
    private String productId = null;

    public ScoreVipByProductRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "scoreToVipByProductId";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (productId != null) {
            // pid is the name the server receives, so renaming it here changes the request.
            builder.add("pid", productId);
        }
        return builder;
    }

    public ScoreVipByProductRequest setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public ScoreVipByProductRequest withCallback(ResultListener<VipInfo> listener) {
        setResultListener(listener);
        return this;
    }

    public ScoreVipByProductRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {
                JSONObject jsonObject = new JSONObject(response);
                // Unlike LoginWithTokenRequest, the parsed user is not checked for null before
                // dispatch, so the result listener gets whatever parseObject returns.
                VipInfo result = JsonUtils.parseObject(jsonObject, VipInfo.class, "user");
                dispatchResult(result);
            } else {
                // 失败
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            dispatchError(e);
        }
    }
}
