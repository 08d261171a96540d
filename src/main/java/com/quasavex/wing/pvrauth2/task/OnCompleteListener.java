/*
 * Callback handed a finished task, whichever way it ended.
 */
package com.quasavex.wing.pvrauth2.task;

public interface OnCompleteListener<TResult> {

  void onComplete(Task<TResult> task);
}
