/*
 * Carries just the service into a static AuthService failure handler, because listeners receive
 * only the task.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.task.OnFailureListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Forwards the failed task with the captured service to AuthService.logSessionCheckFailure.
 */
final class ServiceFailureCallbackC implements OnFailureListener {
  private final AuthService service;

  private ServiceFailureCallbackC(AuthService service) {
    this.service = service;
  }

  /**
   * Creates a new listener each call; nothing beyond the service is remembered.
   */
  public static OnFailureListener create(AuthService service) {
    return new ServiceFailureCallbackC(service);
  }

  @Override
  public void onFailure(Task task) {
    AuthService.logSessionCheckFailure(service, task);
  }
}
