/*
 * Fetches the items of one medium through "getMediaItems", posting mediumid, limit and page when
 * they are set. A successful reply is parsed into a list of VideoItem objects. The list, or an
 * error, reaches the listeners registered through the chained setters.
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
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.util.JsonUtils;

public final class GetMediaItemsRequest
extends BaseRequest<ArrayList<VideoItem>> {
    /**
     * These strings are kept until the form is built, and a null value means its key is omitted.
     */
    private String mediumId = null;
    private String limit = null;
    private String page = null;

    public GetMediaItemsRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        if (this.mediumId != null) {
            // Uses lowercase "mediumid", the same key the delete requests and GetMediumRequest
            // use.
            builder.add("mediumid", this.mediumId);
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
        return "getMediaItems";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            if (JsonUtils.isSuccess(response)) {
                // The keys "media" and "medium" are the same ones the Movie lists use, but here
                // the elements are mapped to VideoItem. A failure reply becomes an ApiException
                // from its error code.
                this.dispatchResult(JsonUtils.parseList(new JSONObject(response), VideoItem.class, new String[] {"media", "medium"}));
            } else {
                this.dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // The exception is printed and then dispatched, so parse failures are logged and
            // reported but not rethrown.
            e.printStackTrace();
            this.dispatchError(e);
        }
        return;
    }

    public GetMediaItemsRequest setCallback(ResultListener<ArrayList<VideoItem>> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public GetMediaItemsRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    public GetMediaItemsRequest setLimit(String limit)
    {
        this.limit = limit;
        return this;
    }

    /**
     * Without a medium id, the form carries no "mediumid" key at all.
     */
    public GetMediaItemsRequest setMediumId(String mediumId)
    {
        this.mediumId = mediumId;
        return this;
    }

    /**
     * The setters may be called in any order; only the values present when buildFormBody runs are
     * sent.
     */
    public GetMediaItemsRequest setPage(String page)
    {
        this.page = page;
        return this;
    }
}
