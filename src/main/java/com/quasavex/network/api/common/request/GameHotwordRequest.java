/*
 * Calls the server method getGameHotword with only the base form fields and returns the hot search
 * words as an ArrayList of HotWord. The listener setters return this for chaining. parseResponse
 * sends either the parsed list to dispatchResult or an ApiException or parse exception to
 * dispatchError.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.HotWord;
import com.quasavex.tools.util.JsonUtils;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class GameHotwordRequest extends BaseRequest<ArrayList<HotWord>> {

    public GameHotwordRequest(Context context, OkHttpClient okHttpClient, String baseUrl) {
        super(context, okHttpClient, baseUrl);
    }

    @Override protected String getMethodName() {
        return "getGameHotword";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        return super.buildFormBody();
    }

    public GameHotwordRequest setCallback(ResultListener<ArrayList<HotWord>> callback) {

        setResultListener(callback);
        return this;
    }

    public GameHotwordRequest setErrorCallback(ErrorListener callback) {

        setErrorListener(callback);
        return this;
    }

    @Override protected void parseResponse(String responseText) {
        try {
            if (JsonUtils.isSuccess(responseText)) {
                JSONObject json = new JSONObject(responseText);
                // The list is read under the hotwords and hotword keys, and whatever parseList
                // returns is passed to dispatchResult unchanged.
                ArrayList<HotWord> hotwords = JsonUtils.parseList(json, HotWord.class, "hotwords", "hotword");
                dispatchResult(hotwords);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(responseText)));
            }
        } catch (Exception e) {
            // Printing the stack trace is the only logging here; the error listener receives the
            // exception object itself.
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
