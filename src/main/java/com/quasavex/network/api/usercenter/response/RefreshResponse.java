package com.quasavex.network.api.usercenter.response;

/**
 * The data of a token refresh: the new access token and refresh token.
 */
public class RefreshResponse {
    private String token;
    private String refresh_token;

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
