/*
 * Wraps a LoginFlow.LoginResult so a LoginTask can complete with one named result type.
 */
package com.quasavex.wing.pvrauth2.login;

public class LoginResultWrapper {
    private LoginFlow.LoginResult loginResult;

    public LoginResultWrapper(LoginFlow.LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public LoginFlow.LoginResult getLoginResult() {
        return loginResult;
    }
}
