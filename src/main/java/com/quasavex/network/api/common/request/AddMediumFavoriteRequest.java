/*
 * Adds a medium to favorites through addMediumFavorite and hands back a score as a StringValue.
 * The mediumid field is sent only when it has been set. parseResponse has three routes to a
 * result: a parsed score, a literal "0" when a success body has no score, and "0" again when a
 * failed body carries error code 1201. Every other failure becomes an ApiException.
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
import com.quasavex.network.api.common.pojo.StringValue;
import com.quasavex.tools.util.JsonUtils;

public final class AddMediumFavoriteRequest extends BaseRequest<StringValue> {

    /**
     * Null means no mediumid field is sent.
     */
    private String mediumId = null;

    public AddMediumFavoriteRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
    }

    @Override
    protected String getMethodName() {
        return "addMediumFavorite";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (mediumId != null) {
            builder.add("mediumid", mediumId);
        }
        return builder;
    }

    public AddMediumFavoriteRequest setMediumId(String id) {
        mediumId = id;
        return this;
    }

    public AddMediumFavoriteRequest setCallback(ResultListener<StringValue> listener) {
        setResultListener(listener);
        return this;
    }

    public AddMediumFavoriteRequest setErrorCallback(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {
                // 有明确返回数据,并且score有值;
                if (response.contains("score")) {
                    // This branch is reached when the raw text contains the substring score
                    // anywhere, not necessarily as the key under extra.
                    JSONObject jsonObject = new JSONObject(response);

                    StringValue result;
                    result = JsonUtils.parseObject(jsonObject, StringValue.class, "extra", "score");

                    dispatchResult(result);
                } else {
                    // 没有score直接赋值给回调0;服务器没分数；
                    dispatchResult(new StringValue("0"));
                }
            } else {
                // 失败
                JSONObject object = new JSONObject(response);
                // The code is read from a freshly parsed object. For example, errorCode 1201
                // yields StringValue "0" through the result listener. Any other value, such as
                // 500, goes to dispatchError with the code from JsonUtils.getErrorCode.
                int errorCode = JsonUtils.optInt(object, "errorCode");
                if (errorCode == 1201) {
                    // 错误码1201按成功处理，分数为0
                    dispatchResult(new StringValue("0"));
                } else {
                    dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
                }
            }
        } catch (Exception e) {
            dispatchError(e);
        }
    }
}
