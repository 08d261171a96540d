/*
 * Searches media through searchMedia and returns a list of Movie. Four optional strings (keyword,
 * itemListShow, limit and page) are added to the form only when non-null. On success the list is
 * read through JsonUtils.parseList from the media and medium keys. On failure the error code
 * becomes an ApiException, and any exception goes to the error listener.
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

public final class SearchMediaRequest extends BaseRequest<ArrayList<Movie>> {

    private String keyword = null;
    /**
     * Sent under the lower-case form name itemlistshow; null leaves it out.
     */
    private String itemListShow = null;
    private String limit = null;
    private String page = null;

    public SearchMediaRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "searchMedia";
    }

    @Override
    protected FormBody.Builder buildFormBody() {

        // Appends keyword, itemlistshow, limit and page in that order, after any fields the base
        // class adds.
        FormBody.Builder builder = super.buildFormBody();
        if (keyword != null) {

            builder.add("keyword", keyword);
        }
        if (itemListShow != null) {

            builder.add("itemlistshow", itemListShow);
        }
        if (limit != null) {

            builder.add("limit", limit);
        }
        if (page != null) {

            builder.add("page", page);
        }

        return builder;
    }

    /**
     * Each setter replaces its value and returns this, so calls can be chained in any order.
     */
    public SearchMediaRequest setKeyword(String word) {
        keyword = word;
        return this;
    }

    public SearchMediaRequest setItemListShow(String listShower) {
        itemListShow = listShower;
        return this;
    }

    public SearchMediaRequest setPage(String itemPage) {
        page = itemPage;
        return this;
    }

    public SearchMediaRequest setCallback(ResultListener<ArrayList<Movie>> listener) {
        setResultListener(listener);
        return this;
    }

    public SearchMediaRequest setErrorCallback(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {

                JSONObject jsonObject = new JSONObject(response);

                ArrayList<Movie> results;
                results = JsonUtils.parseList(jsonObject, Movie.class, "media", "medium");

                dispatchResult(results);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // Parse failures are not printed here, only dispatched.
            dispatchError(e);
        }
    }
}
