package com.quasavex.wing.auth;

import android.app.Activity;

import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Bridges third-party sign-in: starts the WeChat authorisation and keeps the answer that
 * WXEntryActivity receives, until the sign-in screen fetches it on its next resume. One instance
 * serves the whole app. QQ and Weibo sign-in have no SDK here and are not available.
 */
public class ThirdPartyAuthHelper {
    /** sso provider code of WeChat accounts at the user centre. */
    public static final int PROVIDER_WECHAT = 1;

    private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

    /** Receives the credentials of a finished third-party authorisation. */
    public interface LoginCallback {
        void onLoginResult(Credentials credential);
    }

    private SendAuth.Resp authResponse;

    /**
     * Asks the WeChat app for an authorisation code. False when WeChat is not installed, so the
     * request could not be sent.
     */
    public boolean startWeChatAuth(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wing_sign_in";
        return api.sendReq(req);
    }

    /** Called by WXEntryActivity with a successful authorisation. */
    public synchronized void setAuthResponse(SendAuth.Resp response) {
        this.authResponse = response;
    }

    /**
     * Hands a kept WeChat answer to callback as credentials, once; does nothing when there is none.
     */
    public synchronized void fetchWeChatToken(LoginCallback callback) {
        if (authResponse == null) {
            return;
        }
        SendAuth.Resp response = authResponse;
        authResponse = null;
        callback.onLoginResult(Credentials.newBuilder()
                .setSsoId(response.openId != null ? response.openId : response.code)
                .setSsoToken(response.code)
                .setSsoProvider(PROVIDER_WECHAT)
                .build());
    }
}
