package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.network.api.usercenter.response.LoginResponse;
import com.quasavex.wing.pvrauth2.login.LoginFlow;
import com.quasavex.wing.pvrauth2.login.LoginResultWrapper;
import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

import rx.Subscriber;

/**
 * Bridges the success listener of LoginFlow.loginUser back to the Rx subscriber in
 * LoginOnSubscribe. It pairs the session from the task's LoginResultWrapper with the LoginResponse
 * held in the original entity, then emits them as one UserAccountApi.LoginResult.
 */
final class TokenCheckCallback implements OnSuccessListener {

  private final Subscriber subscriber;

  private final BaseEntity entity;


  private TokenCheckCallback(Subscriber subscriber,
      BaseEntity entity) {
    this.subscriber = subscriber;
    this.entity = entity;
  }

  public static OnSuccessListener create(Subscriber subscriber,
      BaseEntity entity) {
    return new TokenCheckCallback(subscriber, entity);
  }

  @Override
  public void onSuccess(Task task) {
    // A null task is ignored, so the subscriber gets no event at all from this path.
    if (task == null) {
      return;
    }
    // The task is checked again, because this listener reads both success and failure outcomes.
    if (task.isSuccessful()) {
      LoginResultWrapper wrapper = (LoginResultWrapper) task.getResult();
      LoginFlow.LoginResult session = wrapper.getLoginResult();
      subscriber.onNext(new UserAccountApi.LoginResult(session, (LoginResponse) entity.getData()));
      subscriber.onCompleted();
    } else {
      // If the task failed without an exception, only completion is delivered and no value is
      // emitted.
      if (task.getException() != null) {
        subscriber.onError(task.getException());
      }

      subscriber.onCompleted();
    }
  }
}
