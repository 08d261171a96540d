/*
 * A stateless singleton that logs a successful sign-out response. logout uses it as its value
 * callback, and the response content is not checked.
 */
package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.tools.log.Logger;

import rx.functions.Action1;

final class SignOutSuccessAction implements Action1 {

  private static final SignOutSuccessAction INSTANCE = new SignOutSuccessAction();

  private SignOutSuccessAction() {
    // instance created internally
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object entity) {
    BaseEntity response = (BaseEntity) entity;
    Logger.debug("sign-out-request-success");
  }
}
