/*
 * A stateless singleton that logs a failed sign-out request. logout uses it as its error callback.
 */
package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.tools.log.Logger;

import rx.functions.Action1;

final class SignOutFailureAction implements Action1 {

  private static final SignOutFailureAction INSTANCE = new SignOutFailureAction();

  private SignOutFailureAction() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object o) {
    Throwable err = (Throwable) o;
    Logger.error("sign-out-request-failed", err);
  }
}
