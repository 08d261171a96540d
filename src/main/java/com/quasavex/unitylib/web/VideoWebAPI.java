package com.quasavex.unitylib.web;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.wing.WingApp;

import java.util.Locale;

/**
 * Movie requests of the old layer to the main API; {@link #httpClient} sends any other method.
 */
public class VideoWebAPI {

    public final WebClient httpClient = new WebClient();

    /** Detail of one medium with its episodes. */
    public void getMedium(String mediumId, String token, String tag, ICallBack callback) {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("mediumid", mediumId);
        putToken(params, token);
        httpClient.request(WebDefine.BASE_URL + "getMedium", params, tag, callback);
    }

    /** Records a watched medium (episode) in the signed-in user's history. */
    public void addMediumHistory(String mediumId, String mediumItemId, String tag, ICallBack callback) {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("mediumid", mediumId);
        if (mediumItemId != null && mediumItemId.length() > 0) {
            params.put("mediumitemid", mediumItemId);
        }
        putToken(params, AccountUtils.getAuthToken(WingApp.getInstance()));
        httpClient.request(WebDefine.BASE_URL + "addMediumHistory", params, tag, callback);
    }

    /** One page of a medium's episodes. */
    public void getMediaItems(String mediumId, String limit, String page, String tag, ICallBack callback) {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("mediumid", mediumId);
        params.put("limit", limit);
        params.put("page", page);
        putToken(params, AccountUtils.getAuthToken(WingApp.getInstance()));
        httpClient.request(WebDefine.BASE_URL + "getMediaItems", params, tag, callback);
    }

    public void addMediumFavorite(String mediumId, String token, String tag, ICallBack callback) {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("mediumid", mediumId);
        putToken(params, token);
        httpClient.request(WebDefine.BASE_URL + "addMediumFavorite", params, tag, callback);
    }

    /** Removes one favourite, or several given as a comma-separated id list. */
    public void deleteMediumFavorite(String mediumIds, String token, String tag, ICallBack callback) {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("mediumid", mediumIds);
        putToken(params, token);
        httpClient.request(WebDefine.BASE_URL + "deleteMediumFavorite", params, tag, callback);
    }

    /**
     * Uploads locally kept history in one go; pack lists the entries, comma-separated, each
     * "mediumid_mediumitemid_playtime_watchtime".
     */
    public void addHistoryPack(String pack, String tag, ICallBack callback) {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("pack", pack);
        putToken(params, AccountUtils.getAuthToken(WingApp.getInstance()));
        httpClient.request(WebDefine.BASE_URL + "addMediumHistoryPack", params, tag, callback);
    }

    /** The home page (banners, featured movies and games) in the device's language. */
    public void getViewHomePage(String token, String tag, Context context, ICallBack callback) {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("culture", Locale.getDefault().toString());
        putToken(params, token);
        httpClient.request(WebDefine.BASE_URL + "getViewHomePage", params, tag, callback);
    }

    /** Signs in again with a stored third-party login (token, third_party_id, access_token, source). */
    public void loginByThirdParty(RequestParams params, String tag, ICallBack callback) {
        params.put("apikey", WebDefine.API_KEY);
        httpClient.request(WebDefine.BASE_URL + "loginByThirdParty", params, tag, callback);
    }

    /** Signs in again with a stored account and password. */
    public void loginByAccount(String account, String password, String tag, ICallBack callback) {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("account", account);
        params.put("password", password);
        httpClient.request(WebDefine.BASE_URL + "loginByAccount", params, tag, callback);
    }

    private static void putToken(RequestParams params, String token) {
        if (token != null && token.length() > 0) {
            params.put("token", token);
        }
    }
}
