/*
 * Runs the user-center account calls (profile load, PUC login, profile edit and token refresh) as
 * RxJava chains, returning a task at once and completing it later from a scheduler thread.
 * loginUser and loadUserInfo first fetch the profile, then make a second PUC request only if that
 * response is ok. That request's callbacks emit one LoginResult holding both answers. updateUser
 * chains into loadUserInfo after a successful edit, so its task carries the reloaded profile
 * rather than the edit response. refreshToken settles its own RefreshTask from a
 * ResponseSubscriber.
 */
package com.quasavex.wing.pvrauth2.login;

import android.content.Context;
import android.os.Bundle;

import com.quasavex.network.api.common.caller.BICallback;
import com.quasavex.network.api.common.caller.ExceptionErrorListener;
import com.quasavex.network.api.common.pojo.VipInfo;
import com.quasavex.network.api.common.request.LoginWithTokenRequest;
import com.quasavex.network.api.common.request.UserByTokenRequest;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.network.api.usercenter.ApiException;
import com.quasavex.network.api.usercenter.ResponseSubscriber;
import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.network.api.usercenter.response.RefreshResponse;
import com.quasavex.network.api.usercenter.response.UserResponse;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.pvrauth2.task.OnFailureListener;
import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.observers.Subscribers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class LoginFlow {
  /**
   * Pairs the user-center profile with the PUC account; the setters are package-private, so only
   * this package fills it, and on the success path both fields are set before it is emitted.
   */
  public static final class LoginResult {
    private VipInfo pucAccount;
    private UserResponse userResponse;

    public VipInfo getPucAccount() {
      return pucAccount;
    }

    void setPucAccount(VipInfo pucAccount) {
      this.pucAccount = pucAccount;
    }

    public UserResponse getUserResponse() {
      return userResponse;
    }

    void setUserResponse(UserResponse userResponse) {
      this.userResponse = userResponse;
    }
  }

  /**
   * Loads the user profile, then logs in to PUC with the same token.
   */
  public static LoginTask loginUser(final String token) {
    // Returned before any request finishes; callers attach listeners and receive either a
    // LoginResultWrapper or the exception.
    final LoginTask task = new LoginTask();
    ApiClient.createService()
        .getUser(token)
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.computation())
        .flatMap(new Func1<BaseEntity<UserResponse>, Observable<LoginResult>>() {
          @Override public Observable<LoginResult> call(final BaseEntity<UserResponse> entity) {

            return Observable.create(new Observable.OnSubscribe<LoginResult>() {
              @Override public void call(final Subscriber<? super LoginResult> s) {
                // Created per subscription and captured by both callbacks, so the profile stored
                // here and the PUC account stored later end up in the same object.
                final LoginResult result = new LoginResult();
                s.onStart();
                // A not-ok envelope ends the chain before PUC is contacted, failing with an
                // ApiException built from its ret_code.
                if (entity.isOk()) {
                  result.setUserResponse(entity.getData());
                  // The PUC login reuses the same token; its callbacks, not this method, decide
                  // when the observable emits or fails.
                  com.quasavex.network.api.common.client.ApiClient.getInstance((Context) null)
                      .createRequest(LoginWithTokenRequest.class)
                      .setToken(token)
                      .withCallback(new BICallback() {
                        @Override public void success(Object account) {
                          Logger.debug("login to puc -> success");
                          result.setPucAccount((VipInfo) account);
                          // The single emission of this chain; the subscriber below wraps it and
                          // completes the task.
                          s.onNext(result);
                          s.onCompleted();
                        }
                      })
                      .withErrorHandler(new ExceptionErrorListener() {
                        @Override public void error(Exception e) {
                          Logger.debug("login to puc -> failed" + e);
                          s.onError(e);
                          s.onCompleted();
                        }
                      })
                      .execute();
                } else {
                  s.onError(new ApiException(entity.getRet_code()));
                  s.onCompleted();
                }
              }
            });
          }
        })
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.computation())
        .subscribe(Subscribers.create(new Action1<LoginResult>() {
          // Wraps the paired result so the task's result type stays LoginResultWrapper.
          @Override public void call(LoginResult result) {
            task.setResult(new LoginResultWrapper(result));
          }
        }, new Action1<Throwable>() {
          // Failures from getUser, the ret_code check or the PUC login arrive here and fail the
          // task with that same exception object, unwrapped.
          @Override public void call(Throwable throwable) {
            task.setException((Exception) throwable);
          }
        }));
    return task;
  }

  /**
   * Sends the edited profile fields and, on success, reloads the user info.
   */
  public static LoginTask updateUser(String token, Bundle data) {
    final LoginTask task = new LoginTask();
    Map<String, String> dataMap = new HashMap<>();
    // Expects a string array under the key data with at least five entries in the order username,
    // aboutme, avatar, gender, birthday; for example {"ann", "hi", null, "f", "b"} sends four
    // fields and leaves avatar out.
    String[] s = data.getStringArray("data");
    dataMap.put("username", s[0]);
    dataMap.put("aboutme", s[1]);
    // Only avatar is optional here: a null third entry omits the key, while nulls in other
    // positions go into the map as null values.
    if (s[2] != null) {
      dataMap.put("avatar", s[2]);
    }
    dataMap.put("gender", s[3]);
    dataMap.put("birthday", s[4]);
    ApiClient.createService()
        .editUser(token, dataMap)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.newThread())
        .subscribe(Subscribers.create(new Action1<BaseEntity>() {
          @Override public void call(BaseEntity entity) {
            if (entity.isOk()) {
              // After a successful edit the profile is reloaded with the same token, and this task
              // finishes with the reload's outcome.
              loadUserInfo(token).addOnSuccessListener(new OnSuccessListener() {
                @Override public void onSuccess(Task result) {
                  // The success listener still checks isSuccessful and forwards the reload's
                  // exception when it did not succeed.
                  if (result.isSuccessful()) {
                    task.setResult((LoginResultWrapper) result.getResult());
                  } else {
                    task.setException(result.getException());
                  }
                }
              }).addOnFailureListener(new OnFailureListener() {
                @Override public void onFailure(Task result) {
                  task.setException(result.getException());
                }
              });
            } else {
              // A not-ok edit response fails the task without reloading the profile.
              task.setException(new ApiException(entity.getRet_code()));
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            task.setException((Exception) throwable);
          }
        }));

    return task;
  }

  /**
   * Asks the user center for new credentials from the current token and refresh token; the
   * returned task completes with a RefreshResult wrapping the response, or with the exception
   * ResponseSubscriber reports.
   */
  public static RefreshTask refreshToken(String token, String refreshToken) {
    final RefreshTask refreshTask = new RefreshTask();
    ApiClient.createService()
        .refreshToken(token, refreshToken)
        .subscribeOn(Schedulers.io())
        .subscribe(new ResponseSubscriber<RefreshResponse>() {
          // Left empty because the task is already settled by onSuccess or onFailure.
          @Override public void onCompleted() {

          }

          @Override public void onSuccess(RefreshResponse response) {
            refreshTask.setResult(new RefreshResult(response));
          }

          @Override public void onFailure(Exception e) {
            refreshTask.setException(e);
          }
        });

    return refreshTask;
  }

  /**
   * Loads the user profile, then the PUC account of the current session.
   */
  public static LoginTask loadUserInfo(final String token) {
    // Same two-step shape as loginUser, but the second step fetches the PUC account through
    // UserByTokenRequest instead of logging in with the token.
    final LoginTask task = new LoginTask();

    ApiClient.createService()
        .getUser(token)
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.computation())
        .flatMap(new Func1<BaseEntity<UserResponse>, Observable<LoginResult>>() {
          @Override public Observable<LoginResult> call(final BaseEntity<UserResponse> entity) {

            return Observable.create(new Observable.OnSubscribe<LoginResult>() {
              @Override public void call(final Subscriber<? super LoginResult> s) {
                final LoginResult result = new LoginResult();
                s.onStart();
                if (entity.isOk()) {
                  result.setUserResponse(entity.getData());
                  com.quasavex.network.api.common.client.ApiClient.getInstance((Context) null)
                      .createRequest(UserByTokenRequest.class)
                      .withCallback(new BICallback() {
                        @Override public void success(Object account) {
                          result.setPucAccount((VipInfo) account);
                          s.onNext(result);
                          s.onCompleted();
                        }
                      })
                      .withErrorHandler(new ExceptionErrorListener() {
                        @Override public void error(Exception e) {
                          s.onError(e);
                          s.onCompleted();
                        }
                      })
                      .execute();
                } else {
                  s.onError(new ApiException(entity.getRet_code()));
                  s.onCompleted();
                }
              }
            });
          }
        })
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.computation())
        .subscribe(Subscribers.create(new Action1<LoginResult>() {
          @Override public void call(LoginResult result) {
            task.setResult(new LoginResultWrapper(result));
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // Unlike loginUser, every failure here is wrapped in a new ApiException built from the
            // throwable.
            task.setException(new ApiException(throwable));
          }
        }));
    return task;
  }
}
