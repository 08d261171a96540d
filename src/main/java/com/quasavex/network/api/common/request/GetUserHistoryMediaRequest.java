/*
 * Requests "getUserHistoryMedia" and parses a successful reply into a list of HistoryModel objects
 * rather than Movie. Optional paging strings join the base form, and the result or any error goes
 * to the listeners set through the chained setters.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.util.JsonUtils;

public final class GetUserHistoryMediaRequest
extends BaseRequest<ArrayList<HistoryModel>> {
    /**
     * Each value is omitted from the form when it is null.
     */
    private String limit = null;
    private String page = null;

    public GetUserHistoryMediaRequest(Context context, OkHttpClient client, String url)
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
        return "getUserHistoryMedia";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            if (JsonUtils.isSuccess(response)) {
                // Uses the same "media" and "medium" keys as the Movie lists, but maps the
                // elements to HistoryModel. A failure reply dispatches an ApiException from its
                // error code.
                this.dispatchResult(JsonUtils.parseList(new JSONObject(response), HistoryModel.class, new String[] {"media", "medium"}));
            } else {
                this.dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // The trace is printed and then the exception is dispatched, so anything thrown inside
            // the try is reported to the error listener.
            e.printStackTrace();
            this.dispatchError(e);
        }
        return;
    }

    public GetUserHistoryMediaRequest setCallback(ResultListener<ArrayList<HistoryModel>> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public GetUserHistoryMediaRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    /**
     * Chained setter that replaces any earlier page value.
     */
    public GetUserHistoryMediaRequest setPage(String page)
    {
        this.page = page;
        return this;
    }
}
