/*
 * Requests a verification code for the phone number held in a Credentials. The action sent to the
 * user-center API depends on the account type, auth token and SSO provider, and the call runs on
 * the io scheduler without blocking the caller.
 */
package com.quasavex.wing.pvrauth2.verification;

import android.text.TextUtils;

import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.network.api.usercenter.ResponseSubscriber;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.wing.pvrauth2.credentials.Credentials;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

public final class VerificationCodeSender {

    /**
     * Any account type other than the default gives register. The default type with a non-empty
     * auth token gives bind and sends the token as an extra parameter. The default type with no
     * token and provider 3 gives find. Anything else keeps bind with no extras. For example, the
     * default type, an empty token and provider 2 send bind.
     */
    public static void sendVerificationCode(Credentials credentials) {
        String phoneNumber = credentials.getPhone();
        String action = "bind";
        Map<String, String> extraParams = new HashMap<>();
        // Pick the verification action from the account type, token and provider
        if (!credentials.getAccountType().equals("com.quasavex.wing.account")) {
            action = "register";
        } else if (!TextUtils.isEmpty(credentials.getAuthToken())) {
            action = "bind";
            extraParams.put("token", credentials.getAuthToken());
        } else if (credentials.getSsoProvider() == 3) {
            action = "find";
        }
        // subscribeOn(Schedulers.io()) runs the request off the caller's thread, so this method
        // returns before any response and passes no result back.
        ApiClient.createService().sendCode(phoneNumber, action, extraParams).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(BaseResponse response) {

            }
        });
    }
}
