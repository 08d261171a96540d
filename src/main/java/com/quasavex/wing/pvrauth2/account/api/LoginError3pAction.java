/*
 * Fails the given LoginTask with the error the stream reports. loginWithThirdParty uses it as the
 * error callback.
 */
package com.quasavex.wing.pvrauth2.account.api;

import rx.functions.Action1;

final class LoginError3pAction implements Action1 {

  private final LoginTask task;

  private LoginError3pAction(LoginTask task) {
    this.task = task;
  }

  public static Action1 create(LoginTask task) {
    return new LoginError3pAction(task);
  }

  @Override
  public void call(Object err) {
    // The cast requires the reported error to be an Exception.
    Exception throwable = (Exception) err;
    task.setException(throwable);
  }
}
