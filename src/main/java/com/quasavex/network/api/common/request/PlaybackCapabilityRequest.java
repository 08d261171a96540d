/*
 * Asks getPlaybackCapability what playback is supported for a given chip and returns a
 * PlayCapability. The chip string is sent only when it has been set. On success the capability
 * object is taken from the top level of the response and passed to the PlayCapability constructor.
 * On failure the error code becomes an ApiException.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.quasavex.database.download.PlayCapability;
import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.util.JsonUtils;

public final class PlaybackCapabilityRequest extends BaseRequest<PlayCapability> {
    /**
     * Null until setChip is called; without it the form has no chip field.
     */
    private String chip = null;

    public PlaybackCapabilityRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "getPlaybackCapability";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (chip != null) {
            builder.add("chip", chip);
        }
        return builder;
    }

    public PlaybackCapabilityRequest withCallback(ResultListener<PlayCapability> listener) {
        setResultListener(listener);
        return this;
    }

    public PlaybackCapabilityRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    public PlaybackCapabilityRequest setChip(String chip) {
        this.chip = chip;
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {

                JSONObject jsonObject = new JSONObject(response);

                PlayCapability results;
                // getJSONObject throws JSONException when capability is missing or is not an
                // object. A success body like that reaches the error listener through the catch
                // rather than producing an empty result.
                results = new PlayCapability(jsonObject.getJSONObject("capability"));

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
