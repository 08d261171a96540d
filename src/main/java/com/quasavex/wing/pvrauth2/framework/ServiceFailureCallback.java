/*
 * Ties a failure listener to one AuthService so its static handler gets the instance along with
 * the failed task.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.task.OnFailureListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Forwards the failed task with the captured service to AuthService.onCommandReloadFailed.
 */
final class ServiceFailureCallback implements OnFailureListener {
  private final AuthService service;

  private ServiceFailureCallback(AuthService service) {
    this.service = service;
  }

  /**
   * New instance per call; the service reference is the only state captured.
   */
  public static OnFailureListener create(AuthService service) {
    return new ServiceFailureCallback(service);
  }

  @Override
  public void onFailure(Task task) {
    AuthService.onCommandReloadFailed(service, task);
  }
}
