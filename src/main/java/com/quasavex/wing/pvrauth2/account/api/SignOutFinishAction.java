/*
 * A stateless singleton that logs the end of a sign-out request. logout uses it as its completion
 * callback.
 */
package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.tools.log.Logger;

import rx.functions.Action0;

final class SignOutFinishAction implements Action0 {

  private static final SignOutFinishAction INSTANCE = new SignOutFinishAction();

  private SignOutFinishAction() {
  }

  public static Action0 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call() {
    Logger.debug("sign-out-request-finished");
  }
}
