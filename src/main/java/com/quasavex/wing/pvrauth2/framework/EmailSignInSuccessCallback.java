/*
 * Keeps the sign-in context with the service until the task succeeds, because the task hands its
 * listeners nothing but itself and the static handler needs more.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Captures service, name and request; onSuccess passes them with the finished task to
 * AuthService.onEmailSignIn.
 */
final class EmailSignInSuccessCallback implements OnSuccessListener {
  private final String name;
  private final Credentials request;
  private final AuthService service;

  private EmailSignInSuccessCallback(
      AuthService service, String name, Credentials request) {
    this.service = service;
    this.name = name;
    this.request = request;
  }

  /**
   * Builds a new instance per sign-in; the captured values are final, are not checked for null,
   * and reach onEmailSignIn exactly as passed here.
   */
  public static OnSuccessListener create(
      AuthService service, String name, Credentials request) {
    return new EmailSignInSuccessCallback(service, name, request);
  }

  @Override
  public void onSuccess(Task task) {
    AuthService.onEmailSignIn(service, name, request, task);
  }
}
