/*
 * Calls the server method getAllCategories without extra form fields and with token attachment
 * turned off, and delivers the categories as an ArrayList of Category. parseResponse checks
 * success first, then parses the list under the categories and category keys. The result goes to
 * dispatchResult, and any failure goes to dispatchError.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.tools.util.JsonUtils;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class AllCategoriesRequest extends BaseRequest<ArrayList<Category>> {

    public AllCategoriesRequest(Context context, OkHttpClient okHttpClient, String baseUrl) {
        super(context, okHttpClient, baseUrl);
    }

    @Override
    protected String getMethodName() {
        return "getAllCategories";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        return super.buildFormBody();
    }

    /**
     * Returning false turns token attachment off for this request alone; requests that do not
     * override this method keep the base class's answer.
     */
    @Override
    protected boolean shouldAttachToken() {
        return false;
    }

    public AllCategoriesRequest setCallback(ResultListener<ArrayList<Category>> callback) {

        setResultListener(callback);
        return this;
    }

    public AllCategoriesRequest setErrorCallback(ErrorListener callback) {

        setErrorListener(callback);
        return this;
    }

    @Override protected void parseResponse(String responseText) {
        try {
            if (JsonUtils.isSuccess(responseText)) {
                JSONObject json = new JSONObject(responseText);
                // Any exception thrown while parsing is caught below, printed and passed to
                // dispatchError, so dispatchResult is reached only after parseList has returned.
                ArrayList<Category> categories = JsonUtils.parseList(json, Category.class, "categories", "category");
                dispatchResult(categories);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(responseText)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
