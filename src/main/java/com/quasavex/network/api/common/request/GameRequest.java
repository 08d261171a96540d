/*
 * Fetches a single game through the server method getGame and delivers it as a GameDownloadEntity.
 * The id set through setGameId goes into the form body as gameid when it is non-null.
 * parseResponse reads the entity under the game key and passes it to dispatchResult, or passes an
 * ApiException or parse exception to dispatchError.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.util.JsonUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class GameRequest extends BaseRequest<GameDownloadEntity> {
    /**
     * Stays null until setGameId is called; while it is null, no gameid field is sent.
     */
    private String gameId = null;

    public GameRequest(Context context, OkHttpClient okHttpClient, String baseUrl) {
        super(context, okHttpClient, baseUrl);
    }

    @Override protected String getMethodName() {
        return "getGame";
    }

    @Override
    protected FormBody.Builder buildFormBody() {
        FormBody.Builder builder = super.buildFormBody();
        if (gameId != null) {
            builder.add("gameid", gameId);
        }
        return builder;
    }

    /**
     * Returns this for chaining. It must be called before the form body is built, since
     * buildFormBody reads the field at that moment.
     */
    public GameRequest setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public GameRequest setCallback(ResultListener<GameDownloadEntity> callback) {

        setResultListener(callback);
        return this;
    }

    public GameRequest setErrorCallback(ErrorListener callback) {

        setErrorListener(callback);
        return this;
    }

    @Override protected void parseResponse(String responseText) {
        try {
            if (JsonUtils.isSuccess(responseText)) {
                JSONObject json = new JSONObject(responseText);
                // This reads a single object rather than a list, so parseObject gets only the game
                // key.
                GameDownloadEntity gameDownloadEntity =
                        JsonUtils.parseObject(json, GameDownloadEntity.class, "game");
                dispatchResult(gameDownloadEntity);
            } else {
                dispatchError(new ApiException(JsonUtils.getErrorCode(responseText)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }
}
