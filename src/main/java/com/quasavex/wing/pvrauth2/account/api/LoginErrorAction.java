/*
 * Fails the given LoginTask with the error the stream reports. loginWithPassword uses it as the
 * error callback.
 */
package com.quasavex.wing.pvrauth2.account.api;

import rx.functions.Action1;

final class LoginErrorAction implements Action1 {

  private final LoginTask task;

  private LoginErrorAction(LoginTask task) {
    this.task = task;
  }

  public static Action1 create(LoginTask task) {
    return new LoginErrorAction(task);
  }

  @Override
  public void call(Object err) {
    Exception throwable = (Exception) err;
    task.setException(throwable);
  }
}
