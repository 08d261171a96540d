/*
 * Fetches one page of media for a category through "getCategoryMedia". categoryId, limit and page
 * are optional strings posted with the base form, and a successful reply is parsed into a list of
 * Movie objects. Results and failures go to the listeners set through the chained setters, and the
 * token hook is answered with false.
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

public final class GetCategoryMediaRequest
extends BaseRequest<ArrayList<Movie>> {
    /**
     * Each field is sent only when it is non-null. None is validated here, so paging values such
     * as "0" or negative numbers reach the server untouched.
     */
    private String categoryId = null;
    private String limit = null;
    private String page = null;

    public GetCategoryMediaRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        if (this.categoryId != null) {
            // The key is "categoryid" in lowercase, even though the setter is named setCategoryId.
            builder.add("categoryid", this.categoryId);
        }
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
        return "getCategoryMedia";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            if (JsonUtils.isSuccess(response)) {
                // Success passes the keys "media" and "medium", together with Movie, to parseList.
                // A failure reply dispatches an ApiException from the error code, and any thrown
                // exception is printed and then dispatched.
                this.dispatchResult(JsonUtils.parseList(new JSONObject(response), Movie.class, new String[] {"media", "medium"}));
            } else {
                this.dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.dispatchError(e);
        }
        return;
    }

    @Override
    protected boolean shouldAttachToken()
    {
        // Returns false for the base token hook, matching the update checks that also override it.
        return false;
    }

    public GetCategoryMediaRequest setCallback(ResultListener<ArrayList<Movie>> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public GetCategoryMediaRequest setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
        return this;
    }

    public GetCategoryMediaRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    public GetCategoryMediaRequest setLimit(String limit)
    {
        this.limit = limit;
        return this;
    }

    /**
     * Each setter overwrites the previous value, so moving to another page means calling setPage
     * again with the new number before the form is built.
     */
    public GetCategoryMediaRequest setPage(String page)
    {
        this.page = page;
        return this;
    }
}
