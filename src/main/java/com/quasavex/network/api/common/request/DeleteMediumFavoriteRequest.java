/*
 * Sends a "deleteMediumFavorite" call for one medium and reports only success or failure, so the
 * result type is Void. When an id is set, it is posted under the lowercase key "mediumid" on top
 * of the form the base request builds.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONException;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.util.JsonUtils;

public final class DeleteMediumFavoriteRequest
extends BaseRequest<Void> {
    private String mediumId = null;

    public DeleteMediumFavoriteRequest(Context context, OkHttpClient client, String url)
    {
        super(context, client, url);
        return;
    }

    @Override
    protected FormBody.Builder buildFormBody()
    {
        FormBody.Builder builder = super.buildFormBody();
        // The form key is "mediumid" in lowercase, which differs from the field name. Changing it
        // changes what the server receives.
        if (this.mediumId != null) {
            builder.add("mediumid", this.mediumId);
        }
        return builder;
    }

    @Override
    protected String getMethodName()
    {
        return "deleteMediumFavorite";
    }

    @Override
    protected void parseResponse(String response)
    {
        try {
            // A success reply carries no payload, so null is dispatched as the Void result. Only
            // JSONException is caught here, and any other runtime exception leaves parseResponse
            // to its caller.
            if (JsonUtils.isSuccess(response)) {
                this.dispatchResult((Void) null);
            } else {
                this.dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (JSONException e) {
            this.dispatchError(e);
        }
        return;
    }

    public DeleteMediumFavoriteRequest setCallback(ResultListener<Void> listener)
    {
        this.setResultListener(listener);
        return this;
    }

    public DeleteMediumFavoriteRequest setErrorCallback(ErrorListener listener)
    {
        this.setErrorListener(listener);
        return this;
    }

    /**
     * Chained setter; a null id leaves the key out of the form.
     */
    public DeleteMediumFavoriteRequest setMediumId(String mediumId)
    {
        this.mediumId = mediumId;
        return this;
    }
}
