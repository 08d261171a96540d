/*
 * Calls the server method getAdaptationInfo with only the base form fields and turns a successful
 * reply into a TextItem read from the adaptation_info key. Callers chain setCallback and
 * setErrorCallback on a new instance. parseResponse then passes either the TextItem to
 * dispatchResult or an exception to dispatchError.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.TextItem;
import com.quasavex.tools.util.JsonUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class AdaptationInfoRequest extends BaseRequest<TextItem> {

    public AdaptationInfoRequest(Context context, OkHttpClient okHttpClient, String baseUrl) {
        super(context, okHttpClient, baseUrl);
    }

    @Override protected String getMethodName() {
        return "getAdaptationInfo";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        return super.buildFormBody();
    }

    /**
     * Returns this, so both listener setters can be chained after the constructor.
     */
    public AdaptationInfoRequest setCallback(ResultListener<TextItem> callback) {

        setResultListener(callback);
        return this;
    }

    public AdaptationInfoRequest setErrorCallback(ErrorListener callback) {

        setErrorListener(callback);
        return this;
    }

    @Override protected void parseResponse(String responseText) {
        try {
            // A reply that JsonUtils.isSuccess rejects becomes an ApiException built from the
            // reply's error code. A reply it accepts but that fails to parse lands in the catch
            // block instead, so the error listener sees both kinds of failure.
            if (JsonUtils.isSuccess(responseText)) {
                JSONObject json = new JSONObject(responseText);
                TextItem textItem = JsonUtils.parseObject(json, TextItem.class, "adaptation_info");
                dispatchResult(textItem);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(responseText)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
