/*
 * Keeps the context of one pending task alive until it succeeds, since a listener is handed only
 * the task and the static AuthService handler needs the service instance as well.
 */
package com.quasavex.wing.pvrauth2.framework;

import android.os.Bundle;

import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Captures service, name, request and bundle; onSuccess passes all of them with the finished task
 * to AuthService.onUserUpdate.
 */
final class BundleSuccessCallback implements OnSuccessListener {
  private final String name;
  private final Credentials request;
  private final AuthService service;
  /**
   * Held by reference; changes made to this bundle before the task succeeds are what onUserUpdate
   * receives.
   */
  private final Bundle bundle;

  private BundleSuccessCallback(AuthService service,
      String name,
      Credentials request,
      Bundle bundle) {
    this.service = service;
    this.name = name;
    this.request = request;
    this.bundle = bundle;
  }

  /**
   * Arguments are stored as given, with no null checks, and reach onUserUpdate unchanged.
   */
  public static OnSuccessListener create(AuthService service,
      String name,
      Credentials request,
      Bundle bundle) {
    return new BundleSuccessCallback(service, name, request, bundle);
  }

  @Override
  public void onSuccess(Task task) {
    AuthService.onUserUpdate(service, name, request, bundle, task);
  }
}
