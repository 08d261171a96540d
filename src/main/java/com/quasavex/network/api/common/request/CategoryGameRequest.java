/*
 * Fetches a page of games for one category through the server method getCategoryGame and delivers
 * them as an ArrayList of GameDownloadEntity. The category id, limit and page are optional strings
 * set through chained setters. Each is added to the form body only when non-null. parseResponse
 * then sends the parsed list or an error to the listeners.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.util.JsonUtils;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class CategoryGameRequest extends BaseRequest<ArrayList<GameDownloadEntity>> {
    /**
     * All three parameters are kept as strings and start null, and null means the field is left
     * out of the form body.
     */
    private String categoryId = null;
    private String limit = null;
    private String page = null;

    public CategoryGameRequest(Context context, OkHttpClient okHttpClient, String baseUrl) {
        super(context, okHttpClient, baseUrl);
    }

    @Override protected String getMethodName() {
        return "getCategoryGame";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        // Base fields come first, then categoryid, limit and page in that order. Example:
        // setCategoryId("7").setLimit("20") with no page adds categoryid=7 and limit=20 and no
        // page field.
        FormBody.Builder builder = super.buildFormBody();
        if (categoryId != null) {
            builder.add("categoryid", categoryId);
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
     * Each setter returns this, so a call such as setCategoryId(id).setPage("2").setCallback(cb)
     * reads as one chain. A value set after buildFormBody has run is not in the builder it already
     * returned.
     */
    public CategoryGameRequest setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryGameRequest setLimit(String limit) {
        this.limit = limit;
        return this;
    }

    public CategoryGameRequest setPage(String page) {
        this.page = page;
        return this;
    }

    public CategoryGameRequest setCallback(ResultListener<ArrayList<GameDownloadEntity>> callback) {

        setResultListener(callback);
        return this;
    }

    public CategoryGameRequest setErrorCallback(ErrorListener callback) {

        setErrorListener(callback);
        return this;
    }

    @Override protected void parseResponse(String responseText) {
        try {
            // A reply rejected by JsonUtils.isSuccess becomes an ApiException carrying the reply's
            // error code; parse failures are caught and forwarded through dispatchError.
            if (JsonUtils.isSuccess(responseText)) {
                JSONObject json = new JSONObject(responseText);
                ArrayList<GameDownloadEntity> games = JsonUtils.parseList(json, GameDownloadEntity.class, "games", "game");
                dispatchResult(games);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(responseText)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
