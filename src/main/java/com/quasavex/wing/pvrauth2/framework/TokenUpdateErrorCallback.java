/*
 * Shared failure listener that only writes a fixed debug line; the failed task, including its
 * exception, is never read.
 */
package com.quasavex.wing.pvrauth2.framework;

import com.quasavex.tools.log.Logger;
import com.quasavex.wing.pvrauth2.task.OnFailureListener;
import com.quasavex.wing.pvrauth2.task.Task;

final class TokenUpdateErrorCallback implements OnFailureListener {
  private static final TokenUpdateErrorCallback INSTANCE = new TokenUpdateErrorCallback();

  private TokenUpdateErrorCallback() {}

  /**
   * Returns the one shared instance, so a pending task stores it once.
   */
  public static OnFailureListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onFailure(Task task) {
    Logger.debug("token of pms update error");
  }
}
