package com.quasavex.network.api.request;

import android.content.Context;

import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.tools.util.JsonUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/**
 * Places a WeChat payment order for a VIP package. The result is the reply's text, which holds the
 * order number and the fields of the payment request.
 */
public final class UnifiedOrderRequest extends BaseRequest<Object> {
    private String productId;

    public UnifiedOrderRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "unifiedOrder";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (productId != null) {
            builder.add("pid", productId);
        }
        return builder;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {
                dispatchResult(response);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            dispatchError(e);
        }
    }

    public UnifiedOrderRequest setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public UnifiedOrderRequest withCallback(ResultListener<Object> listener) {
        setResultListener(listener);
        return this;
    }

    public UnifiedOrderRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }
}
