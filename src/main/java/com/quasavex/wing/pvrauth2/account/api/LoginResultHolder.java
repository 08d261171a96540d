/*
 * Wraps one UserAccountApi.LoginResult so that a LoginTask can carry it as its result value.
 */
package com.quasavex.wing.pvrauth2.account.api;

public class LoginResultHolder {

  private UserAccountApi.LoginResult result;

  public LoginResultHolder(UserAccountApi.LoginResult result) {
    this.result = result;
  }

  public UserAccountApi.LoginResult getResult() {
    return result;
  }
}
