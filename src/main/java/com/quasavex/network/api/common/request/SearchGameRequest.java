/*
 * Searches games through searchGame and returns a list of GameDownloadEntity. keyword, limit and
 * page are each added only when non-null. A successful body is parsed and the list is read with
 * JsonUtils.parseList from the games and game keys. A failed body becomes an ApiException holding
 * the error code, and any exception thrown along the way goes to the error listener.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.util.JsonUtils;

public final class SearchGameRequest extends BaseRequest<ArrayList<GameDownloadEntity>> {

    /**
     * String fields that stay null until set; null fields are left out of the form.
     */
    private String keyword = null;
    private String limit = null;
    private String page = null;

    public SearchGameRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "searchGame";
    }

    @Override
    protected FormBody.Builder buildFormBody() {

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

    /**
     * Replaces the keyword without trimming or checking it, so an empty string is still sent as an
     * empty keyword field.
     */
    public SearchGameRequest setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * page is a string, for example "2", and is passed through without parsing.
     */
    public SearchGameRequest setPage(String page) {
        this.page = page;
        return this;
    }

    public SearchGameRequest setCallback(ResultListener<ArrayList<GameDownloadEntity>> listener) {
        setResultListener(listener);
        return this;
    }

    public SearchGameRequest setErrorCallback(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {
                JSONObject jsonObject = new JSONObject(response);

                ArrayList<GameDownloadEntity> result = JsonUtils.parseList(jsonObject, GameDownloadEntity.class, "games", "game");

                dispatchResult(result);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            dispatchError(e);
        }
    }
}
