/*
 * Completes a LoginTask successfully once a password login emits its result. The result is wrapped
 * in a LoginResultHolder for the task.
 */
package com.quasavex.wing.pvrauth2.account.api;

import rx.functions.Action1;

final class LoginSuccessAction implements Action1 {

  private final LoginTask task;

  private LoginSuccessAction(LoginTask task) {
    this.task = task;
  }

  public static Action1 create(LoginTask task) {
    return new LoginSuccessAction(task);
  }

  @Override
  public void call(Object result) {
    UserAccountApi.LoginResult login = (UserAccountApi.LoginResult) result;

    task.setResult(new LoginResultHolder(login));
  }
}
