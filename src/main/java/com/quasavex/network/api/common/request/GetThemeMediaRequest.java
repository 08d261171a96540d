/*
 * Fetches a theme's media through "getThemeMedia" and delivers a ThemeBlock that pairs the theme's
 * TopicInfo with its Movie list. themeId, limit and page are optional strings posted with the base
 * form. parseResponse parses the reply directly, and only thrown exceptions reach the error
 * listener.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.ThemeBlock;
import com.quasavex.network.api.common.pojo.TopicInfo;
import com.quasavex.tools.util.JsonUtils;

public final class GetThemeMediaRequest
        extends BaseRequest<ThemeBlock> {
    private String themeId = null;
    private String limit = null;
    private String page = null;

    public GetThemeMediaRequest(Context context, OkHttpClient client, String url) {
        super(context, client, url);
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (this.themeId != null) {
            // The theme id is posted under the short key "tid".
            builder.add("tid", this.themeId);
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
    protected String getMethodName() {
        return "getThemeMedia";
    }

    @Override
    protected void parseResponse(String response) {
        try {
            // One JSONObject is reused for both the media list and the theme lookup.
            JSONObject object = new JSONObject(response);
            ArrayList media = JsonUtils.parseList(object, Movie.class, new String[]{"media", "medium"});
            // The theme is only read when the response carries media
            TopicInfo topic = null;
            if (media.size() != 0) {
                topic = JsonUtils.parseObject(object, TopicInfo.class, new String[]{"theme"});
            }

            // With an empty media list the block is built with a null topic, so consumers of
            // ThemeBlock must handle a missing theme. Example: a reply with zero media gives
            // ThemeBlock(null, empty list).
            this.dispatchResult(new ThemeBlock(topic, media));
            return;
        } catch (Exception e) {
            // A JSON or mapping failure skips the result; the trace is printed and the exception
            // goes to the error listener.
            e.printStackTrace();
            this.dispatchError(e);
        }
    }

    public GetThemeMediaRequest setCallback(ResultListener<ThemeBlock> listener) {
        this.setResultListener(listener);
        return this;
    }

    public GetThemeMediaRequest setErrorCallback(ErrorListener listener) {
        this.setErrorListener(listener);
        return this;
    }

    public GetThemeMediaRequest setLimit(String limit) {
        this.limit = limit;
        return this;
    }

    public GetThemeMediaRequest setPage(String page) {
        this.page = page;
        return this;
    }

    /**
     * Sent as "tid"; a null value leaves the key out of the form.
     */
    public GetThemeMediaRequest setThemeId(String themeId) {
        this.themeId = themeId;
        return this;
    }
}
