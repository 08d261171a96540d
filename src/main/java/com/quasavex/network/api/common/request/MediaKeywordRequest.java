/*
 * Queries mediaKeywordMuch for search keywords matching a typed keyword, with optional paging, and
 * returns them as a list of SearchKeyword. Each of keyword, limit and page is added to the form
 * only when its setter gave a non-null value. On success the list is read through
 * JsonUtils.parseList from the keywords and list keys. Failures become an ApiException carrying
 * the error code.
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

public final class MediaKeywordRequest extends BaseRequest<ArrayList<SearchKeyword>> {

    /**
     * All three fields are strings and are sent as given with no number check, so a limit like
     * "20" and a page like "1" pass straight through.
     */
    private String keyword = null;
    private String limit = null;
    private String page = null;

    public MediaKeywordRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "mediaKeywordMuch";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        // Fields are appended in the order keyword, limit, page, after any fields the base class
        // adds.
        FormBody.Builder builder = super.buildFormBody();
        if (keyword != null) {
            builder.add("keyword", keyword);
        }
        if (limit != null) {
            builder.add("limit", limit);
        }
        if (page != null) {
            builder.add("page", page);
        }
        return builder;
    }

    public MediaKeywordRequest setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public MediaKeywordRequest setLimit(String limit) {
        this.limit = limit;
        return this;
    }

    public MediaKeywordRequest setPage(String page) {
        this.page = page;
        return this;
    }

    public MediaKeywordRequest setCallback(ResultListener<ArrayList<SearchKeyword>> listener) {
        setResultListener(listener);
        return this;
    }

    public MediaKeywordRequest setErrorCallback(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {

                JSONObject jsonObject = new JSONObject(response);

                ArrayList<SearchKeyword> results;
                results = JsonUtils.parseList(jsonObject, SearchKeyword.class, "keywords", "list");

                dispatchResult(results);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // Parse errors are printed and then dispatched, so the result listener only ever sees
            // a parsed list.
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
