/*
 * Requests "getGuessLikeMedia" with optional paging strings and parses a successful reply into a
 * list of Movie objects for the result listener. Errors, whether a failure reply or a thrown
 * exception, go to the error listener set through setErrorCallback.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.util.JsonUtils;

public final class GetGuessLikeMediaRequest
extends BaseRequest<ArrayList<Movie>> {
    /**
     * Each value is added to the form only when it is non-null.
     */
    private String limit = null;
    private String page = null;

    public GetGuessLikeMediaRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        if (this.limit != null) {
            builder.add("limit", this.limit);
        }
        if (this.page != null) {
            builder.add("page", this.page);
        }
        return builder;
    }

    @Override
    protected String getMethodName()
    {
        return "getGuessLikeMedia";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            if (JsonUtils.isSuccess(response)) {
                // Success uses the same "media" and "medium" keys and the same Movie class as the
                // other media lists. On a failure reply, the whole raw response string, not just
                // its error code, is passed to ApiException.
                this.dispatchResult(JsonUtils.parseList(new JSONObject(response), Movie.class, new String[] {"media", "medium"}));
            } else {
                this.dispatchError(new ApiException(response));
            }
        } catch (Exception e) {
            // The trace is printed first, so the failure is logged regardless of how the error
            // listener handles it.
            e.printStackTrace();
            this.dispatchError(e);
        }
        return;
    }

    public GetGuessLikeMediaRequest setCallback(ResultListener<ArrayList<Movie>> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public GetGuessLikeMediaRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    /**
     * The limit is passed through as a string such as "10"; null leaves it out of the form.
     */
    public GetGuessLikeMediaRequest setLimit(String limit)
    {
        this.limit = limit;
        return this;
    }
}
