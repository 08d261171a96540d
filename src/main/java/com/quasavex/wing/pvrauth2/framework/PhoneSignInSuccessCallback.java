/*
 * One instance per phone sign-in task keeps the service, name and request alive until success,
 * since the task passes its listeners only itself.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Captures service, name and request at creation; onSuccess passes them with the finished task to
 * AuthService.onPhoneSignIn.
 */
final class PhoneSignInSuccessCallback implements OnSuccessListener {
  /**
   * Final and unchecked: onPhoneSignIn receives the exact values given to create, including any
   * null.
   */
  private final String name;
  private final Credentials request;
  private final AuthService service;

  private PhoneSignInSuccessCallback(
      AuthService service, String name, Credentials request) {
    this.service = service;
    this.name = name;
    this.request = request;
  }

  public static OnSuccessListener create(
      AuthService service, String name, Credentials request) {
    return new PhoneSignInSuccessCallback(service, name, request);
  }

  @Override
  public void onSuccess(Task task) {
    AuthService.onPhoneSignIn(service, name, request, task);
  }
}
