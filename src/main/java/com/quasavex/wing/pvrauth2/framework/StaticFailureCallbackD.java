/*
 * Stateless shared failure listener that passes the failed task straight to the static
 * AuthService.postTaskFailure, with no service instance.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.wing.pvrauth2.task.OnFailureListener;
import com.quasavex.wing.pvrauth2.task.Task;

final class StaticFailureCallbackD implements OnFailureListener {
  private static final StaticFailureCallbackD INSTANCE = new StaticFailureCallbackD();

  private StaticFailureCallbackD() {}

  /**
   * Single instance, so a pending task keeps at most one entry for it.
   */
  public static OnFailureListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onFailure(Task task) {
    AuthService.postTaskFailure(task);
  }
}
