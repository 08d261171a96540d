/*
 * Ties a success listener to one AuthService so its static handler gets that instance along with
 * the task.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Forwards the finished task with the captured service to AuthService.onReloadAfterRefresh.
 */
final class ServiceSuccessCallback implements OnSuccessListener {
  private final AuthService service;

  private ServiceSuccessCallback(AuthService service) {
    this.service = service;
  }

  /**
   * New instance per call; the service is its only captured state.
   */
  public static OnSuccessListener create(AuthService service) {
    return new ServiceSuccessCallback(service);
  }

  @Override
  public void onSuccess(Task task) {
    AuthService.onReloadAfterRefresh(service, task);
  }
}
