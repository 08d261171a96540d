/*
 * Fetches the user's record for one medium from getUserMediaInformation and returns it as a
 * WatchRecord. mediumid is sent only when it has been set. As in LoginWithTokenRequest, success is
 * judged only by whether a WatchRecord can be read from the user_information key; there is no
 * isSuccess check.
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
import com.quasavex.network.api.common.pojo.WatchRecord;
import com.quasavex.tools.util.JsonUtils;

public final class UserMediaInformationRequest extends BaseRequest<WatchRecord> {

    /**
     * Set to null in the constructor; a null value leaves mediumid out of the form.
     */
    private String mediumId;

    public UserMediaInformationRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
        mediumId = null;
    }

    @Override
    protected String getMethodName() {
        return "getUserMediaInformation";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();

        if (mediumId != null) {
            builder.add("mediumid", mediumId);
        }

        return builder;
    }

    public UserMediaInformationRequest setMediumId(String id) {
        mediumId = id;
        return this;
    }

    public UserMediaInformationRequest setCallback(ResultListener<WatchRecord> listener) {
        setResultListener(listener);
        return this;
    }

    public UserMediaInformationRequest setErrorCallback(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        WatchRecord result;

        try {
            JSONObject jsonObject = new JSONObject(response);
            result = JsonUtils.parseObject(jsonObject, WatchRecord.class, "user_information");

            if (result != null) {
                dispatchResult(result);
            } else {
                // The ApiException carries the full response text and is thrown rather than
                // dispatched. It therefore takes the same path as a parse failure: printed in the
                // catch, then passed to dispatchError.
                throw new ApiException(response);
            }
        } catch (Exception e) {
            e.printStackTrace();

            dispatchError(e);
        }
    }
}
