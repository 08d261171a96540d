/*
 * Fetches a single medium by its id through "getMedium" and parses the reply into one Movie for
 * the result listener. Failures, whether from the reply or from parsing, go to the error listener
 * set through setErrorCallback.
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
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.util.JsonUtils;

public final class GetMediumRequest
extends BaseRequest<Movie> {
    private String mediumId = null;

    public GetMediumRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        // Posted as lowercase "mediumid"; when the id is unset, the base form is sent unchanged.
        if (this.mediumId != null) {
            builder.add("mediumid", this.mediumId);
        }
        return builder;
    }

    @Override
    protected String getMethodName()
    {
        return "getMedium";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            if (JsonUtils.isSuccess(response)) {
                // Uses parseObject rather than parseList, with the single key "medium", so one
                // Movie is dispatched. A failure reply dispatches an ApiException built from the
                // error code.
                this.dispatchResult(JsonUtils.parseObject(new JSONObject(response), Movie.class, new String[] {"medium"}));
            } else {
                this.dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // The trace is printed before dispatch, so the failure is logged as well as reported.
            e.printStackTrace();
            this.dispatchError(e);
        }
        return;
    }

    public GetMediumRequest setCallback(ResultListener<Movie> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public GetMediumRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    public GetMediumRequest setMediumId(String mediumId)
    {
        this.mediumId = mediumId;
        return this;
    }
}
