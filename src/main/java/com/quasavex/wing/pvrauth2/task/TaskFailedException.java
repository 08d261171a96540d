/*
 * Unchecked exception getResult throws for a failed task; its message is carried by a Throwable
 * set as its cause.
 */
package com.quasavex.wing.pvrauth2.task;

public class TaskFailedException extends RuntimeException {

  public TaskFailedException(String detailMessage) {
    super(new Throwable(detailMessage));
  }
}
