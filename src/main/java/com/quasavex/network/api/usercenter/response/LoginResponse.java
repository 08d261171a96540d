package com.quasavex.network.api.usercenter.response;

/**
 * The data of a sign-in: the user's access token.
 */
public class LoginResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
