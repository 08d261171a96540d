/*
 * One instance per task carries the service, name and request to a static AuthService handler,
 * because the task gives its listeners only itself.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Captures service, name and request; onSuccess passes them with the finished task to
 * AuthService.applyUserInfo.
 */
final class RequestSuccessCallbackD implements OnSuccessListener {
  private final String name;
  private final Credentials request;
  private final AuthService service;

  private RequestSuccessCallbackD(
      AuthService service, String name, Credentials request) {
    this.service = service;
    this.name = name;
    this.request = request;
  }

  /**
   * Values are stored as given, without null checks, and cannot change before onSuccess runs.
   */
  public static OnSuccessListener create(
      AuthService service, String name, Credentials request) {
    return new RequestSuccessCallbackD(service, name, request);
  }

  @Override
  public void onSuccess(Task task) {
    AuthService.applyUserInfo(service, name, request, task);
  }
}
