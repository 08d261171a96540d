/*
 * Gives a static failure handler in AuthService the instance context it needs, because a failure
 * listener receives only the task.
 */
package com.quasavex.wing.pvrauth2.framework;

import android.os.Bundle;

import com.quasavex.wing.pvrauth2.task.OnFailureListener;
import com.quasavex.wing.pvrauth2.task.Task;

/**
 * Captures service and bundle; onFailure passes both with the failed task to
 * AuthService.onUserUpdateFailed.
 */
final class BundleFailureCallback implements OnFailureListener {
  /**
   * Held by reference, not copied, so onUserUpdateFailed sees the bundle as it stands when the
   * task fails.
   */
  private final Bundle bundle;
  private final AuthService service;

  private BundleFailureCallback(AuthService service, Bundle bundle) {
    this.service = service;
    this.bundle = bundle;
  }

  /**
   * Each call builds a new callback, so separate tasks keep separate bundles.
   */
  public static OnFailureListener create(AuthService service, Bundle bundle) {
    return new BundleFailureCallback(service, bundle);
  }

  @Override
  public void onFailure(Task task) {
    AuthService.onUserUpdateFailed(service, bundle, task);
  }
}
