/*
 * Runs a "gameKeywordMuch" search in which keyword and limit are optional strings added to the
 * base form. A successful reply is turned into a list of SearchKeyword objects. The result, or any
 * failure, goes to the listeners set through the chained setters.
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
import com.quasavex.network.api.common.pojo.SearchKeyword;
import com.quasavex.tools.util.JsonUtils;

public final class GameKeywordSearchRequest
extends BaseRequest<ArrayList<SearchKeyword>> {
    /**
     * Both values are kept as strings and sent as they are. limit is never parsed or range-checked
     * here, so a value like "20" reaches the server unchanged.
     */
    private String keyword = null;
    private String limit = null;

    public GameKeywordSearchRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        if (this.keyword != null) {
            builder.add("keyword", this.keyword);
        }
        if (this.limit != null) {
            builder.add("limit", this.limit);
        }
        return builder;
    }

    @Override
    protected String getMethodName()
    {
        return "gameKeywordMuch";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            if (JsonUtils.isSuccess(response)) {
                // On success the reply is parsed once into a JSONObject and handed to parseList
                // with the keys "keywords" and "list" and the element class SearchKeyword. A
                // failure reply becomes an ApiException from its error code.
                this.dispatchResult(JsonUtils.parseList(new JSONObject(response), SearchKeyword.class, new String[] {"keywords", "list"}));
            } else {
                this.dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // The stack trace is printed before dispatch, so each parse failure is also logged,
            // whatever the error listener does.
            e.printStackTrace();
            this.dispatchError(e);
        }
        return;
    }

    public GameKeywordSearchRequest setCallback(ResultListener<ArrayList<SearchKeyword>> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public GameKeywordSearchRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    public GameKeywordSearchRequest setKeyword(String keyword)
    {
        this.keyword = keyword;
        return this;
    }

    /**
     * limit is a string, so callers pass a value such as "20"; null keeps the key out of the form.
     */
    public GameKeywordSearchRequest setLimit(String limit)
    {
        this.limit = limit;
        return this;
    }
}
