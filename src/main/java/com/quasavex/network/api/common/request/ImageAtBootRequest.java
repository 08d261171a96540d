/*
 * Requests the server method getImageAtBoot, without a token and without extra form fields, and
 * delivers the result as one Banner. Its listener setters are named withCallback and
 * withErrorHandler rather than setCallback and setErrorCallback, and they still return this for
 * chaining. parseResponse checks success, reads the banner and passes it or an error on.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Banner;
import com.quasavex.tools.util.JsonUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class ImageAtBootRequest extends BaseRequest<Banner> {
    public ImageAtBootRequest(Context context, OkHttpClient okHttpClient, String baseUrl) {
        super(context, okHttpClient, baseUrl);
    }

    @Override protected String getMethodName() {
        return "getImageAtBoot";
    }

    /**
     * Returning false turns token attachment off for this request, as AllCategoriesRequest also
     * does.
     */
    @Override
    protected boolean shouldAttachToken() {
        return false;
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        return super.buildFormBody();
    }

    /**
     * Returns this, so this call and withErrorHandler can be chained after the constructor.
     */
    public ImageAtBootRequest withCallback(ResultListener<Banner> callback) {

        setResultListener(callback);
        return this;
    }

    public ImageAtBootRequest withErrorHandler(ErrorListener callback) {

        setErrorListener(callback);
        return this;
    }

    @Override protected void parseResponse(String responseText) {
        try {
            if (JsonUtils.isSuccess(responseText)) {
                JSONObject json = new JSONObject(responseText);
                // The Banner is read through the images and image keys.
                Banner banner = JsonUtils.parseObject(json, Banner.class, "images", "image");
                dispatchResult(banner);
            } else {
                // Only a rejected reply yields an ApiException with the error code. A JSON or
                // parse failure is caught below and passed to dispatchError as the original
                // exception.
                dispatchError(new ApiException(JsonUtils.getErrorCode(responseText)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
