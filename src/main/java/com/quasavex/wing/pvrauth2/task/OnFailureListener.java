/*
 * Callback handed a failed task; the cause is available from its getException.
 */
package com.quasavex.wing.pvrauth2.task;

public interface OnFailureListener<TResult> {

  void onFailure(Task<TResult> task);
}
