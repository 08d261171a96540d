package com.quasavex.wing.utils;

import android.content.Context;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.request.ReportGetuiCidRequest;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.util.UserSession;

/**
 * Login state written by the older login parsers (JsonUtils) and read by the older screens. It is
 * kept in the same AccountManager account as util/UserSession and the current screens, so every
 * screen sees one user. The setter names follow their callers: setUserPhone stores the avatar,
 * setUserEmail the phone number, setUserAvatar the e-mail, setLoginCount the score, setVipLevel
 * the vip flag, setVipType the vip right and setLoginExtra the vip expiry date.
 */
public class LoginUtils {

	private static Context context() {
		return WingApp.getInstance();
	}

	private static void put(String key, String value) {
		AccountUtils.setUserData2(context(), key, value);
	}

	private static int getInt(String key) {
		try {
			return Integer.parseInt(AccountUtils.getUserData2(context(), key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isLoggedIn() {
		return UserSession.isLoggedIn();
	}

	/** false signs the account out; true keeps the account that the save methods added. */
	public static void setLoggedIn(boolean loggedIn) {
		if (!loggedIn) {
			clearLoginState();
		}
	}

	/** Removes the account, when there is one (removeAccount reports "none" only to a callback). */
	public static void clearLoginState() {
		if (AccountUtils.getAccount(context()) != null) {
			AccountUtils.removeAccount(context(), null);
		}
	}

	/** Adds the account of a password login; its token follows with setToken. */
	public static void saveAccountPassword(String account, String password) {
		AccountUtils.addAccount(context(), account, password, new Bundle());
	}

	/** Adds the account of a third-party login (type = login source). */
	public static void saveThirdPartyLogin(int type, String openid, String accessToken) {
		Bundle data = new Bundle();
		data.putString("credential-provider", String.valueOf(type));
		data.putString("credential-open-id", openid);
		data.putString("credential-access-token", accessToken);
		AccountUtils.addAccount(context(), openid, accessToken, data);
	}

	public static String getToken() {
		return UserSession.getToken();
	}

	public static void setToken(String token) {
		AccountUtils.setAuthToken(context(), token);
	}

	public static String getUserId() {
		return UserSession.getUserId();
	}

	public static void setUserId(String userId) {
		put("extra-user-id", userId);
	}

	public static String getLoginAccount() {
		return UserSession.getAccount();
	}

	public static String getUserNickname() {
		return UserSession.getUserName();
	}

	public static void setUserNickname(String nickname) {
		put("extra-username", nickname);
	}

	public static String getUserEmail() {
		return UserSession.getPhoneNumber();
	}

	public static void setUserEmail(String phone) {
		put("credential-phone", phone);
	}

	public static String getUserPhone() {
		return UserSession.getAvatarUrl();
	}

	public static void setUserPhone(String avatar) {
		put("extra-avatar", avatar);
	}

	public static void setUserAvatar(String email) {
		put("credential-email", email);
	}

	public static int getLoginCount() {
		return UserSession.getScore();
	}

	public static void setLoginCount(int score) {
		UserSession.setScore(score);
	}

	public static int getVipLevel() {
		return UserSession.getVip();
	}

	public static void setVipLevel(int vip) {
		put("extra-vip", String.valueOf(vip));
	}

	public static int getVipType() {
		return getInt("extra-vip-right");
	}

	public static void setVipType(int vipRight) {
		put("extra-vip-right", String.valueOf(vipRight));
	}

	public static void setLoginExtra(String vipExpiredAt) {
		put("extra-vip-exp", vipExpiredAt);
	}

	/** Reports this device's push client id for the signed-in user. */
	public static void reportClientId() {
		ApiClient.getInstance(context())
				.createRequest(ReportGetuiCidRequest.class)
				.setCid(PushManager.getInstance().getClientid(context()))
				.execute();
	}
}
