/*
 * Adapts an Android AccountManagerCallback to AuthService: the service, sign-in flag and name
 * fixed at creation travel with the finished AccountManagerFuture into the static
 * AuthService.onAccountRemoved.
 */
package com.quasavex.wing.pvrauth2.framework;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class AccountResultCallback implements AccountManagerCallback {
  private final boolean signedIn;
  private final String name;
  private final AuthService service;

  private AccountResultCallback(AuthService service, boolean signedIn, String name) {
    this.service = service;
    this.signedIn = signedIn;
    this.name = name;
  }

  /**
   * Factory only; signedIn and name are fixed at creation.
   */
  public static AccountManagerCallback create(AuthService service, boolean signedIn, String name) {
    return new AccountResultCallback(service, signedIn, name);
  }

  @Override
  public void run(AccountManagerFuture future) {
    // Called by the account manager once its operation ends; the future is passed on unread, so
    // onAccountRemoved decides how to get its result.
    AuthService.onAccountRemoved(service, signedIn, name, future);
  }
}
