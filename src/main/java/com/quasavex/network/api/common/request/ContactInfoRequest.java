/*
 * Fetches contact entries from getContactInfo and delivers them as a list of QqInfo. The request
 * adds no fields of its own. On success the body is parsed into a JSONObject and the contact_info
 * key is handed to JsonUtils.parseList. On failure the error code becomes an ApiException.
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
import com.quasavex.network.api.common.pojo.QqInfo;
import com.quasavex.tools.util.JsonUtils;

public final class ContactInfoRequest extends BaseRequest<ArrayList<QqInfo>> {

    public ContactInfoRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "getContactInfo";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        // The override adds nothing, so the form holds only what the base class puts in.
        FormBody.Builder builder = super.buildFormBody();
        return builder;
    }

    public ContactInfoRequest withCallback(ResultListener<ArrayList<QqInfo>> listener) {
        setResultListener(listener);
        return this;
    }

    public ContactInfoRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {

                JSONObject jsonObject = new JSONObject(response);

                ArrayList<QqInfo> results;
                results = JsonUtils.parseList(jsonObject, QqInfo.class, "contact_info");

                dispatchResult(results);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (Exception e) {
            // The stack trace is printed and the same exception still goes to the error listener,
            // so a malformed body or a failure inside parseList never reaches the result listener.
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
