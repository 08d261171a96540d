/*
 * Records whether a user lookup reports the account as online. It writes slot 0 of a flag array
 * that it shares with isSignedIn.
 */
package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.tools.log.Logger;

import rx.functions.Action1;

final class SignInStatusAction implements Action1 {

  private final boolean[] flags;

  private SignInStatusAction(boolean[] flags) {
    this.flags = flags;
  }

  public static Action1 create(boolean[] flags) {
    return new SignInStatusAction(flags);
  }

  @Override
  public void call(Object entity) {
    BaseEntity entityResponse = (BaseEntity) entity;
    // The latch is not counted down here. The completion callback does that after this value
    // callback runs.
    if (entityResponse.isOk()) {
      Logger.debug("checkSignInStatus --- online");
      flags[0] = true;
    } else {
      Logger.debug("checkSignInStatus ---offline");
      flags[0] = false;
    }
  }
}
