/*
 * Producer side of Task: each setter stores its value before calling the matching notify, so the
 * value is in place before any listener is scheduled.
 */
package com.quasavex.wing.pvrauth2.task;

public class TaskCompletionSource<T> extends Task<T> {

  public void setResult(T result) {
    this.result = result;
    notifySuccess();
  }

  public void setException(Exception exception) {
    this.exception = exception;
    notifyFailure();
  }
}
