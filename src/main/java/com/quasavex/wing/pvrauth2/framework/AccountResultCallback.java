package com.quasavex.wing.pvrauth2.framework;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/**
 * AccountManager calls run once the future is ready; this class passes the future on without
 * reading it.
 */
final class AccountResultCallback implements AccountManagerCallback {
  private final boolean flag;
  private final String name;
  private final AuthService service;

  private AccountResultCallback(AuthService service, boolean flag, String name) {
    this.service = service;
    this.flag = flag;
    this.name = name;
  }

  /**
   * Factory only; flag and name are fixed at creation.
   */
  public static AccountManagerCallback create(AuthService service, boolean flag, String name) {
    return new AccountResultCallback(service, flag, name);
  }

  @Override
  public void run(AccountManagerFuture future) {
    AuthService.access$8300(service, flag, name, future);
  }
}
