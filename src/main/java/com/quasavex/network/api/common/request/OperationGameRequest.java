/*
 * Requests operation games from getOperationGame and wraps the whole response in a HomeFeed. The
 * ocid, limit and page values are optional strings added to the form only when set. Unlike the
 * list requests, no key is picked out here: HomeFeed receives the complete parsed object. Failures
 * become an ApiException with the error code, and any exception is printed and sent to the error
 * listener.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.HomeFeed;
import com.quasavex.tools.util.JsonUtils;

public final class OperationGameRequest extends BaseRequest<HomeFeed> {

    /**
     * Null means the ocid field is omitted; setOcid replaces the value.
     */
    private String ocid = null;
    private String limit = null;
    private String page = null;

    public OperationGameRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "getOperationGame";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (ocid != null) {
            builder.add("ocid", ocid);
        }
        if (limit != null) {
            builder.add("limit", limit);
        }
        if (page != null) {
            builder.add("page", page);
        }
        return builder;
    }

    public OperationGameRequest setOcid(String ocid) {
        this.ocid = ocid;
        return this;
    }

    public OperationGameRequest setLimit(String limit) {
        this.limit = limit;
        return this;
    }

    public OperationGameRequest setPage(String page) {
        this.page = page;
        return this;
    }

    public OperationGameRequest setCallback(ResultListener<HomeFeed> listener) {
        setResultListener(listener);
        return this;
    }

    public OperationGameRequest setErrorCallback(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {

                // The HomeFeed constructor gets the whole top-level object, so any exception it
                // throws while reading it is caught below and reported as an error.
                HomeFeed results = new HomeFeed(new JSONObject(response));

                dispatchResult(results);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
