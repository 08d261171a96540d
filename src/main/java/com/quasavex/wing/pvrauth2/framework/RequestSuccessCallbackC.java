package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Captures service, name and request; onSuccess passes them with the finished task to
 * AuthService.access$7500.
 */
final class RequestSuccessCallbackC implements OnSuccessListener {
  private final String name;
  private final Credentials request;
  private final AuthService service;

  private RequestSuccessCallbackC(
      AuthService service, String name, Credentials request) {
    this.service = service;
    this.name = name;
    this.request = request;
  }

  /**
   * Factory only; a new instance is created each call.
   */
  public static OnSuccessListener create(
      AuthService service, String name, Credentials request) {
    return new RequestSuccessCallbackC(service, name, request);
  }

  @Override
  public void onSuccess(Task task) {
    AuthService.access$7500(service, name, request, task);
  }
}
