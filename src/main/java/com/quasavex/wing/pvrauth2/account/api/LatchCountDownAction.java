/*
 * Adapts a latch countdown to an Rx completion callback. In isSignedIn it runs on completion and
 * releases the thread waiting on the latch.
 */
package com.quasavex.wing.pvrauth2.account.api;

import java.util.concurrent.CountDownLatch;

import rx.functions.Action0;

final class LatchCountDownAction implements Action0 {

  private final CountDownLatch latch;

  private LatchCountDownAction(CountDownLatch latch) {
    this.latch = latch;
  }

  public static Action0 create(CountDownLatch latch) {
    return new LatchCountDownAction(latch);
  }

  @Override
  public void call() {
    latch.countDown();
  }
}
