package com.quasavex.wing.util;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.WingApp;

/**
 * The signed-in user as the older screens read it. The values live in the same AccountManager
 * account the current screens use (tools/account/AccountUtils), so both generations see one user.
 */
public final class UserSession {

    /** Login sources as the auto-login switch numbers them. */
    public static final int SOURCE_WECHAT = 0;
    public static final int SOURCE_QQ = 1;
    public static final int SOURCE_WEIBO = 2;
    public static final int SOURCE_ACCOUNT = 3;

    private UserSession() {
    }

    private static Context context() {
        return WingApp.getInstance();
    }

    private static String data(String key) {
        String value = AccountUtils.getUserData2(context(), key);
        return value == null ? "" : value;
    }

    private static int intData(String key) {
        try {
            return Integer.parseInt(data(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isLoggedIn() {
        return AccountUtils.isLoggedIn(context());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /** True when the account carries a user profile (a user name). */
    public static boolean hasUserInfo() {
        return isLoggedIn() && !TextUtils.isEmpty(data("extra-username"));
    }

    /** Base URL of the user centre, ending with a slash; the method name is appended. */
    public static String getUserCenterUrl() {
        return new EnvironmentConfig(context()).getUserCenterEnvironment();
    }

    /** The main API's user record of this token (score and VIP state, under "user"). */
    public static String getUserInfoUrl() {
        return WebDefine.BASE_URL + "getUserByToken";
    }

    /** The API key and this user's token, as the calls about the signed-in user take them. */
    public static RequestParams getTokenParams() {
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("token", getToken());
        return params;
    }

    public static String getToken() {
        String token = AccountUtils.getAuthToken(context());
        return token == null ? "" : token;
    }

    /** Access token of the third-party sign-in. */
    public static String getAccessToken() {
        return data("credential-access-token");
    }

    public static String getThirdPartyId() {
        return data("credential-open-id");
    }

    public static int getLoginSource() {
        String provider = data("credential-provider");
        if (TextUtils.isEmpty(provider)) {
            return SOURCE_ACCOUNT;
        }
        try {
            return Integer.parseInt(provider);
        } catch (NumberFormatException e) {
            return SOURCE_ACCOUNT;
        }
    }

    /** The account name the user signed in with (phone or e-mail). */
    public static String getAccount() {
        Account account = AccountUtils.getAccount(context());
        return account == null ? "" : account.name;
    }

    public static String getAccountName() {
        return getAccount();
    }

    public static String getLoginName() {
        return getAccount();
    }

    public static String getUserId() {
        return getAccount();
    }

    public static String getPassword() {
        return AccountUtils.getPassword(context());
    }

    public static String getPhoneNumber() {
        return data("credential-phone");
    }

    public static String getUserName() {
        String name = data("extra-username");
        return TextUtils.isEmpty(name) ? getAccount() : name;
    }

    /** The server name when it has one, else the login name, else the account. */
    public static String getDisplayName(String account, String loginName, String name) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return TextUtils.isEmpty(loginName) ? account : loginName;
    }

    public static String getAvatarUrl() {
        return data("extra-avatar");
    }

    public static String getPicture() {
        return getAvatarUrl();
    }

    public static int getScore() {
        return intData("extra-score");
    }

    public static int getPoints() {
        return getScore();
    }

    public static void setScore(int score) {
        AccountUtils.setUserData2(context(), "extra-score", String.valueOf(score));
    }

    public static int getVip() {
        return intData("extra-vip");
    }

    public static int getVipRight() {
        return getVip();
    }

    public static int getVipLevel() {
        return getVip();
    }

    public static int getUserLevel() {
        return getVip();
    }

    public static String getVipExpiredAt() {
        return data("extra-vip-exp");
    }

    public static String getVipExpireDate() {
        return getVipExpiredAt();
    }
}
