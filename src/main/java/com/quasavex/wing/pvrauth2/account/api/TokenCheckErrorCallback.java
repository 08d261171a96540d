package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.wing.pvrauth2.task.OnFailureListener;
import com.quasavex.wing.pvrauth2.task.Task;

import rx.Subscriber;

/**
 * Bridges the failure listener of LoginFlow.loginUser to the Rx subscriber. It forwards the task's
 * exception and then signals completion.
 */
final class TokenCheckErrorCallback implements OnFailureListener {

  private final Subscriber subscriber;

  private TokenCheckErrorCallback(
      Subscriber subscriber) {
    this.subscriber = subscriber;
  }

  public static OnFailureListener create(Subscriber subscriber) {
    return new TokenCheckErrorCallback(subscriber);
  }

  @Override
  public void onFailure(Task task) {
    subscriber.onError(task.getException());
    subscriber.onCompleted();
  }
}
