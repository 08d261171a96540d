/*
 * Carries an index and a credentials request with the service until the task succeeds, then hands
 * them to the static AuthService.onCommandReload.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.task.OnSuccessListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Captures service, index and request; onSuccess passes them with the finished task to
 * AuthService.onCommandReload.
 */
final class IndexedSuccessCallback implements OnSuccessListener {
  /**
   * Stored as given; this class checks no range, so onCommandReload gets exactly the value passed
   * to create.
   */
  private final int index;
  private final Credentials request;
  private final AuthService service;

  private IndexedSuccessCallback(AuthService service, int index, Credentials request)
  {
    this.service = service;
    this.index = index;
    this.request = request;
  }

  /**
   * A new instance per call, so each pending task keeps its own index.
   */
  public static OnSuccessListener create(AuthService service, int index, Credentials request) {
    return new IndexedSuccessCallback(service, index, request);
  }

  @Override
  public void onSuccess(Task task) {
    AuthService.onCommandReload(service, index, request, task);
  }
}
