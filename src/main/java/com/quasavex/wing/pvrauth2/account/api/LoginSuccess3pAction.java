/*
 * Completes a LoginTask successfully once a third-party login emits its combined session and
 * response result.
 */
package com.quasavex.wing.pvrauth2.account.api;

import rx.functions.Action1;

/**
 * {@code LoginSuccess3pAction} action handles login response.
 */
final class LoginSuccess3pAction implements Action1 {

  private final LoginTask task;

  private LoginSuccess3pAction(LoginTask task) {
    this.task = task;
  }

  public static Action1 create(LoginTask task) {
    return new LoginSuccess3pAction(task);
  }

  @Override
  public void call(Object result) {
    UserAccountApi.LoginResult login = (UserAccountApi.LoginResult) result;

    // The result is wrapped in a holder, because LoginTask's result type is LoginResultHolder.
    task.setResult(new LoginResultHolder(login));
  }
}
