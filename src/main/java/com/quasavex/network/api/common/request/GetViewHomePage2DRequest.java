/*
 * Requests "getViewHomePage2D" with no parameters of its own and hands the whole reply to the
 * HomePage constructor. Failures from the reply or from building HomePage are sent to the error
 * listener.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.HomePage;
import com.quasavex.tools.util.JsonUtils;

public final class GetViewHomePage2DRequest
extends BaseRequest<HomePage> {
    public GetViewHomePage2DRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        // Adds nothing, so the form is exactly what the base request builds.
        return super.buildFormBody();
    }

    @Override
    protected String getMethodName()
    {
        return "getViewHomePage2D";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            if (JsonUtils.isSuccess(response)) {
                // The inner try isolates failures in parsing the reply and building HomePage,
                // catching any exception. Those failures are printed and dispatched without
                // reaching the outer catch.
                try {
                    this.dispatchResult(new HomePage(new JSONObject(response)));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.dispatchError(e);
                }
            } else {
                // A failure reply passes the full response text to ApiException, not only its
                // error code.
                this.dispatchError(new ApiException(response));
            }
        } catch (JSONException e) {
            // The outer catch handles only JSONException; any other unchecked exception thrown
            // outside the inner try leaves parseResponse.
            e.printStackTrace();
            this.dispatchError(e);
            return;
        }
        return;
    }

    public GetViewHomePage2DRequest setCallback(ResultListener<HomePage> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public GetViewHomePage2DRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }
}
