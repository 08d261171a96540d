/*
 * Callback handed a succeeded task, on which getResult returns without throwing.
 */
package com.quasavex.wing.pvrauth2.task;

public interface OnSuccessListener<TResult> {

  void onSuccess(Task<TResult> task);
}
