package com.quasavex.network.api.request;

import android.content.Context;

import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.product.Product;
import com.quasavex.tools.util.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/**
 * Lists the VIP packages of one product category.
 */
public final class GetProductListRequest extends BaseRequest<ArrayList<Product>> {
    private String productCategoryId;

    public GetProductListRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "getProductList";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (productCategoryId != null) {
            builder.add("pcid", productCategoryId);
        }
        return builder;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {
                dispatchResult(JsonUtils.parseList(new JSONObject(response), Product.class, "products", "product"));
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            dispatchError(e);
        }
    }

    public GetProductListRequest setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
        return this;
    }

    public GetProductListRequest withCallback(ResultListener<ArrayList<Product>> listener) {
        setResultListener(listener);
        return this;
    }

    public GetProductListRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }
}
