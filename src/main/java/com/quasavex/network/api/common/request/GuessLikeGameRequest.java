/*
 * Fetches suggested games through the server method getGuessLikeGame and delivers them as an
 * ArrayList of GameDownloadEntity. Limit and page are added to the form body only when non-null.
 * parseResponse does not call JsonUtils.isSuccess; it parses the games list directly and treats a
 * null list as the failure signal.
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

public final class GuessLikeGameRequest extends BaseRequest<ArrayList<GameDownloadEntity>> {
    /**
     * Both start null, which leaves them out of the form body; only limit has a setter here.
     */
    private String limit = null;
    private String page = null;

    public GuessLikeGameRequest(Context context, OkHttpClient okHttpClient, String baseUrl) {
        super(context, okHttpClient, baseUrl);
    }

    @Override protected String getMethodName() {
        return "getGuessLikeGame";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (limit != null) {
            builder.add("limit", limit);
        }
        if (page != null) {
            builder.add("page", page);
        }
        return builder;
    }

    public GuessLikeGameRequest setLimit(String limit) {
        this.limit = limit;
        return this;
    }

    public GuessLikeGameRequest setCallback(ResultListener<ArrayList<GameDownloadEntity>> callback) {

        setResultListener(callback);
        return this;
    }

    public GuessLikeGameRequest setErrorCallback(ErrorListener callback) {

        setErrorListener(callback);
        return this;
    }

    @Override protected void parseResponse(String responseText) {
        try {
            // Every reply goes straight to parsing, so a reply that is not JSON throws
            // JSONException here and reaches dispatchError through the catch block.
            JSONObject json = new JSONObject(responseText);
            ArrayList<GameDownloadEntity> games = JsonUtils.parseList(json, GameDownloadEntity.class, "games", "game");
            // A null list becomes an ApiException built from the whole reply text, so the error
            // listener gets the raw reply rather than an error code.
            if (games == null) throw new ApiException(responseText);
            dispatchResult(games);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
