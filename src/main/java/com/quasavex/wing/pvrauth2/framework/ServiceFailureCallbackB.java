package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.task.OnFailureListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Forwards the failed task with the captured service to AuthService.access$3700.
 */
final class ServiceFailureCallbackB implements OnFailureListener {
  private final AuthService service;

  private ServiceFailureCallbackB(AuthService service) {
    this.service = service;
  }

  /**
   * Factory only; the constructor is private.
   */
  public static OnFailureListener create(AuthService service) {
    return new ServiceFailureCallbackB(service);
  }

  @Override
  public void onFailure(Task task) {
    AuthService.access$3700(service, task);
  }
}
