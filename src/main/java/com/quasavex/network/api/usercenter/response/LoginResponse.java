package com.quasavex.network.api.usercenter.response;

/**
 * The data of a sign-in: the user's access token and the token that renews it.
 */
public class LoginResponse {
    private String token;
    private String refresh_token;

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
