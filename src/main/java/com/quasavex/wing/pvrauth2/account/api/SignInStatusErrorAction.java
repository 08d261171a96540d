/*
 * Handles a failed user lookup. It marks the shared flag as signed in and releases the latch that
 * isSignedIn waits on.
 */
package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.tools.log.Logger;

import java.util.concurrent.CountDownLatch;

import rx.functions.Action1;

final class SignInStatusErrorAction implements Action1 {

  private final CountDownLatch latch;
  private final boolean[] flags;

  private SignInStatusErrorAction(boolean[] flags, CountDownLatch latch) {
    this.flags = flags;
    this.latch = latch;
  }

  public static Action1 create(boolean[] flags, CountDownLatch latch) {
    return new SignInStatusErrorAction(flags, latch);
  }

  @Override
  public void call(Object o) {
    Throwable err = (Throwable) o;
    Logger.debug("checkSignInStatus ---network error");
    // A network error counts as signed in, so a server that cannot be reached does not sign the
    // user out.
    flags[0] = true;
    // After an error, Rx does not call the completion callback, so the latch must be released here
    // or isSignedIn would wait forever.
    latch.countDown();
  }
}
