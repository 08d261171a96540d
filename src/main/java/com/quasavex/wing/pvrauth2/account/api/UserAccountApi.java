package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.network.api.usercenter.ResponseSubscriber;
import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.network.api.usercenter.response.LoginResponse;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.wing.pvrauth2.login.LoginFlow;
import com.quasavex.wing.pvrauth2.credentials.Credentials;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.functions.Func1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

/**
 * Base implementation of a simple client to the user management API
 * based on {@link ApiClient}.
 */
public final class UserAccountApi {

  /**
   * Loads user info from server to decide whether the sign user is online.
   *
   * @param accountId the user account id
   * @return {@code true} if the signed-in user is active or the server could not be reached.
   * Otherwise, {@code false} is returned
   */
  public static boolean isSignedIn(String accountId) {
    boolean signedIn = true;
    final CountDownLatch latch = new CountDownLatch(1);

    final boolean[] flags = new boolean[]{true};

    ApiClient.createService().getUser(accountId)
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.computation())
        .subscribe(SignInStatusAction.create(flags), SignInStatusErrorAction.create(flags, latch),
            LatchCountDownAction.create(latch));
    try {
      latch.await();
      // now latch has been counted down
      signedIn = flags[0];
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
    return signedIn;
  }

  /**
   * Sign in with email or phone number and password.
   *
   * @param account  the email or phone number.
   * @param password password
   * @return an instance of {@link LoginTask} with which users can handle result.
   */
  public static LoginTask loginWithPassword(String account, String password) {
    final LoginTask task = new LoginTask();
    ApiClient.createService().loginUser(PasswordHasher.hash(password),
        buildAccountParams(account))
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.computation())
        .flatMap(new LoginTransformer())
        .subscribe(Subscribers.create(LoginSuccessAction.create(task),
            LoginErrorAction.create(task)));

    return task;
  }

  /**
   * Sign in with third party.
   *
   * @param credentials the credentials provided by third party provider with properties id, token
   *                    and provider.
   * @return an instance of {@link LoginTask} with which user can handle operation result and
   * feedback.
   */
  public static LoginTask loginWithThirdParty(Credentials credentials) {
    final LoginTask task = new LoginTask();
    String id = credentials.getSsoId();
    String suffix = credentials.getSsoToken();
    int ssoProvider = credentials.getSsoProvider();
    ApiClient.createService().login3p(id, suffix, ssoProvider, new HashMap<>())
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.computation())
        .flatMap(new LoginTransformer())
        .subscribe(Subscribers.create(LoginSuccess3pAction.create(task),
            LoginError3pAction.create(task)));

    return task;
  }

  /**
   * Sign out a user from the server.
   *
   * @param accessToken the user access token
   */
  public static void logout(String accessToken) {
    ApiClient.createService().logoutUser(accessToken)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.newThread())
        .subscribe(Subscribers.create(SignOutSuccessAction.getInstance(), SignOutFailureAction.getInstance(),
            SignOutFinishAction.getInstance()));

  }

  private static Map<String, String> buildAccountParams(String account) {
    Map<String, String> loginAccount = new HashMap<>();
    if (PasswordHasher.isPhoneNumber(account)) {
      loginAccount.put("phone", account);
    } else if (PasswordHasher.isEmail(account)) {
      loginAccount.put("email", account);
    }

    return loginAccount;
  }

  public static class LoginResult {

    LoginFlow.LoginResult session;

    LoginResponse loginResponse;

    LoginResult(LoginFlow.LoginResult result, LoginResponse loginResponse) {
      this.session = result;
      this.loginResponse = loginResponse;
    }

    public LoginFlow.LoginResult getSession() {
      return session;
    }

    public LoginResponse getLoginResponse() {
      return loginResponse;
    }
  }

  static class LoginTransformer implements Func1 {

    private LoginTransformer() {
    }

    @Override
    public Object call(Object entity) {
      return toLoginResult((BaseEntity) entity);
    }

    public Observable<LoginResult> toLoginResult(BaseEntity<LoginResponse> entity) {
      return Observable.create(LoginOnSubscribe.create(entity));
    }
  }

  static final class NoOpResponseSubscriber extends ResponseSubscriber<BaseResponse> {

    @Override
    public void onSuccess(BaseResponse response) {

    }

    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onCompleted() {

    }
  }

}
