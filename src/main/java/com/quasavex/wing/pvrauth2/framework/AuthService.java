package com.quasavex.wing.pvrauth2.framework;

import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quasavex.network.api.common.pojo.VipInfo;
import com.quasavex.network.api.usercenter.response.LoginResponse;
import com.quasavex.network.api.usercenter.response.RefreshResponse;
import com.quasavex.network.api.usercenter.response.UserResponse;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.pvrauth2.account.api.LoginResultHolder;
import com.quasavex.wing.pvrauth2.account.api.UserAccountApi;
import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.event.EventBusProvider;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;
import com.quasavex.wing.pvrauth2.login.LoginFlow;
import com.quasavex.wing.pvrauth2.login.LoginResultWrapper;
import com.quasavex.wing.pvrauth2.login.RefreshResult;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Keeps the signed-in account of the user centre in the AccountManager: signs in and out, refreshes
 * the session and the user and VIP info, and saves profile edits. Results are posted on the auth
 * event bus: 529 signed in, 530 signed out, 531 user info changed (all three have bit 0x200), and
 * code 256 with the exception when a sign-in or an edit fails.
 */
public final class AuthService {
  /** Command codes of sendCommand. */
  private static final int COMMAND_START = 33;
  private static final int COMMAND_SIGN_OUT = 64;
  private static final int COMMAND_RELOAD = 80;

  private final Context context;

  private AuthService(Context context) {
    this.context = context.getApplicationContext();
  }

  /** The service keeps nothing but the application context, so each call gets its own. */
  private static AuthService getInstance(Context context) {
    return new AuthService(context);
  }

  /**
   * Runs a command: 33 at app start refreshes the session of a signed-in user, 64 signs out, 80
   * reloads the user and VIP info. Commands other than sign-out do nothing when nobody is signed in.
   */
  public static void sendCommand(int command, Context context) {
    AuthService service = getInstance(context);
    switch (command) {
      case COMMAND_START:
        service.refreshSession();
        break;
      case COMMAND_SIGN_OUT:
        service.signOut();
        break;
      case COMMAND_RELOAD:
        service.reloadUser(command);
        break;
      default:
        Logger.debug("AuthService: unknown command " + command);
        break;
    }
  }

  /**
   * Signs in with a phone or e-mail and password, or with third-party credentials (an sso id set).
   * The account is saved under name.
   */
  public static void signIn(Context context, String name, Credentials credentials) {
    AuthService service = getInstance(context);
    if (!TextUtils.isEmpty(credentials.getSsoId())) {
      UserAccountApi.loginWithThirdParty(credentials)
          .addOnSuccessListener(ThirdPartySignInSuccessCallback.create(service, name, credentials))
          .addOnFailureListener(ThirdPartySignInFailureCallback.getInstance());
    } else if (!TextUtils.isEmpty(credentials.getEmail())) {
      UserAccountApi.loginWithPassword(credentials.getEmail(), credentials.getPassword())
          .addOnSuccessListener(EmailSignInSuccessCallback.create(service, name, credentials))
          .addOnFailureListener(EmailSignInFailureCallback.getInstance());
    } else {
      UserAccountApi.loginWithPassword(credentials.getPhone(), credentials.getPassword())
          .addOnSuccessListener(PhoneSignInSuccessCallback.create(service, name, credentials))
          .addOnFailureListener(PhoneSignInFailureCallback.getInstance());
    }
  }

  /**
   * Sends the edited profile, data as LoginFlow.updateUser reads it, and saves the reloaded info.
   */
  public static void updateUser(Context context, Bundle data) {
    AuthService service = getInstance(context);
    String token = AccountUtils.getAuthToken(service.context);
    LoginFlow.updateUser(token, data)
        .addOnSuccessListener(BundleSuccessCallback.create(service,
            AccountUtils.getUserData2(service.context, "extra-username"), null, data))
        .addOnFailureListener(BundleFailureCallback.create(service, data));
  }

  private void refreshSession() {
    if (!AccountUtils.isLoggedIn(context)) {
      return;
    }
    LoginFlow.refreshToken(AccountUtils.getAuthToken(context),
        AccountUtils.getUserData2(context, "extra-refesh-token"))
        .addOnSuccessListener(SessionRefreshSuccessCallback.create(this))
        .addOnFailureListener(TokenUpdateErrorCallback.getInstance());
  }

  private void reloadUser(int command) {
    if (!AccountUtils.isLoggedIn(context)) {
      return;
    }
    LoginFlow.loadUserInfo(AccountUtils.getAuthToken(context))
        .addOnSuccessListener(IndexedSuccessCallback.create(this, command, null))
        .addOnFailureListener(ServiceFailureCallback.create(this));
  }

  private void signOut() {
    String token = AccountUtils.getAuthToken(context);
    if (token != null) {
      UserAccountApi.logout(token);
    }
    AccountUtils.removeAccount(context, AccountResultCallback.create(this,
        token != null, AccountUtils.getUserData2(context, "extra-username")));
  }

  /** Saves a new sign-in as the account and posts 529. */
  private void addAccount(String name, Credentials credentials, Task task) {
    UserAccountApi.LoginResult result = ((LoginResultHolder) task.getResult()).getResult();
    LoginResponse login = result.getLoginResponse();
    // Only a hash of the password is kept; a third-party account keeps an empty one.
    String password = credentials.getPassword() == null ? "" : PasswordHasher.hash(credentials.getPassword());
    AccountUtils.addAccount(context, name, password, null);
    AccountUtils.setAuthToken(context, login.getToken());
    AccountUtils.setUserData2(context, "extra-refesh-token", login.getRefresh_token());
    AccountUtils.setUserData2(context, "credential-access-token", login.getToken());
    AccountUtils.setUserData2(context, "credential-phone", credentials.getPhone());
    AccountUtils.setUserData2(context, "credential-email", credentials.getEmail());
    AccountUtils.setUserData2(context, "credential-provider", String.valueOf(credentials.getSsoProvider()));
    AccountUtils.setUserData2(context, "credential-open-id", credentials.getSsoId());
    saveUserInfo(result.getSession());
    post(ResultCode.STATUS_529);
  }

  /** Copies the profile and the VIP info into the account's user data. */
  private void saveUserInfo(LoginFlow.LoginResult session) {
    UserResponse user = session.getUserResponse();
    AccountUtils.setUserData2(context, "extra-username", user.getUsername());
    AccountUtils.setUserData2(context, "extra-about-me", user.getAboutme());
    AccountUtils.setUserData2(context, "extra-avatar", user.getAvatar());
    AccountUtils.setUserData2(context, "extra-birthday", user.getBirthday());
    AccountUtils.setUserData2(context, "extra-gender", user.getGender());
    VipInfo vip = session.getPucAccount();
    if (vip != null) {
      AccountUtils.setUserData2(context, "extra-score", String.valueOf(vip.getScore()));
      AccountUtils.setUserData2(context, "extra-vip", vip.getVip());
      AccountUtils.setUserData2(context, "extra-vip-exp", vip.getVipExpiredAt());
    }
  }

  private static void post(ResultCode code) {
    EventBusProvider.getInstance().post(code);
  }

  private static void postFailure(Task task) {
    post(ResultCode.fromException(task.getException()));
  }

  private void reloaded(Task task) {
    saveUserInfo(((LoginResultWrapper) task.getResult()).getLoginResult());
    post(ResultCode.STATUS_531);
  }

  // Called by the callback classes of this package.

  /** User info reloaded after a session refresh. */
  static void onReloadAfterRefresh(AuthService service, Task task) {
    service.reloaded(task);
  }

  /** User info could not be reloaded after a session refresh. */
  static void onReloadAfterRefreshFailed(AuthService service, Task task) {
    Logger.error("reload of user info after refresh failed", task.getException());
  }

  /** Third-party sign-in succeeded. */
  static void onThirdPartySignIn(AuthService service, String name, Credentials request, Task task) {
    service.addAccount(name, request, task);
  }

  /** Third-party sign-in failed. */
  static void onThirdPartySignInFailed(Task task) {
    postFailure(task);
  }

  /** Session refreshed: the new tokens are kept, then the user info is reloaded. */
  static void onSessionRefresh(AuthService service, Task task) {
    RefreshResponse response = ((RefreshResult) task.getResult()).getResponse();
    AccountUtils.setAuthToken(service.context, response.getToken());
    AccountUtils.setUserData2(service.context, "credential-access-token", response.getToken());
    AccountUtils.setUserData2(service.context, "extra-refesh-token", response.getRefresh_token());
    LoginFlow.loadUserInfo(response.getToken())
        .addOnSuccessListener(ServiceSuccessCallback.create(service))
        .addOnFailureListener(ReloadAfterRefreshFailureCallback.create(service));
  }

  /** Profile edit failed. */
  static void onUserUpdateFailed(AuthService service, Bundle bundle, Task task) {
    postFailure(task);
  }

  /** Profile edit saved; the task carries the reloaded user info. */
  static void onUserUpdate(AuthService service, String name, Credentials request, Bundle bundle,
      Task task) {
    service.reloaded(task);
  }

  /** E-mail sign-in failed. */
  static void onEmailSignInFailed(Task task) {
    postFailure(task);
  }

  /** E-mail sign-in succeeded. */
  static void onEmailSignIn(AuthService service, String name, Credentials request, Task task) {
    service.addAccount(name, request, task);
  }

  /** Token sign-in failed. */
  static void postTaskFailure(Task task) {
    postFailure(task);
  }

  /** Token sign-in succeeded. */
  static void applyUserInfo(AuthService service, String name, Credentials request, Task task) {
    service.reloaded(task);
  }

  /** Session check failed. */
  static void logSessionCheckFailure(AuthService service, Task task) {
    Logger.error("session check failed", task.getException());
  }

  /** User info reloaded by a command (index). */
  static void onCommandReload(AuthService service, int index, Credentials request, Task task) {
    Logger.debug("command " + index + " reloaded user info");
    service.reloaded(task);
  }

  /** User info reload by a command failed. */
  static void onCommandReloadFailed(AuthService service, Task task) {
    Logger.error("reload of user info failed", task.getException());
  }

  /** Phone sign-in succeeded. */
  static void onPhoneSignIn(AuthService service, String name, Credentials request, Task task) {
    service.addAccount(name, request, task);
  }

  /** Phone sign-in failed. */
  static void onPhoneSignInFailed(Task task) {
    postFailure(task);
  }

  /** The account was removed: posts 530 when a signed-in user signed out. */
  static void onAccountRemoved(AuthService service, boolean signedIn, String name,
      AccountManagerFuture future) {
    Logger.debug("signed out " + name);
    if (signedIn) {
      post(ResultCode.STATUS_530);
    }
  }
}
