/*
 * Turns a login response entity into a stream of one UserAccountApi.LoginResult. If the entity is
 * OK, its token is passed to LoginFlow.loginUser, and the two token-check listeners report the
 * outcome back to the subscriber. Otherwise the subscriber gets an ApiException built from the
 * response's return code.
 */
package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.network.api.usercenter.ApiException;
import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.network.api.usercenter.response.LoginResponse;
import com.quasavex.wing.pvrauth2.login.LoginFlow;

import rx.Observable;
import rx.Subscriber;

final class LoginOnSubscribe implements Observable.OnSubscribe {

  private final BaseEntity entity;

  private LoginOnSubscribe(BaseEntity entity) {
    this.entity = entity;
  }

  public static Observable.OnSubscribe create(BaseEntity entity) {
    return new LoginOnSubscribe(entity);
  }

  @Override
  public void call(Object o) {
    // The raw OnSubscribe hands over an untyped subscriber, so it is cast to the result type that
    // LoginTransformer's flatMap emits.
    final Subscriber<? super UserAccountApi.LoginResult> subscriber = (Subscriber) o;
    subscriber.onStart();

    // The data is read as a LoginResponse only on this branch, because a failed entity may not
    // carry one.
    if (entity.isOk()) {
      String token = ((LoginResponse) entity.getData()).getToken();
      LoginFlow.loginUser(token)
          .addOnSuccessListener(TokenCheckCallback.create(subscriber, entity))
          .addOnFailureListener(TokenCheckErrorCallback.create(subscriber));
    } else {
      // Here the error is delivered before completion, and no value is emitted.
      subscriber.onError(
          new ApiException(entity.getRet_code()));
      subscriber.onCompleted();
    }
  }

}
