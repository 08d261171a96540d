/*
 * Holds the outcome of an asynchronous operation and passes it to listeners. A subclass stores
 * result or exception and then calls notifySuccess or notifyFailure; only the first of these acts
 * and marks the task complete, and later notify calls do nothing. Listeners added while pending
 * wait in WeakHashMaps and are dispatched by their key, while a listener added after its matching
 * outcome is dispatched at once; one added after the other outcome is stored but never runs. All
 * listener bookkeeping locks on Task.class, one lock shared by every task.
 */
package com.quasavex.wing.pvrauth2.task;

import android.app.Activity;

import com.quasavex.tools.account.PasswordHasher;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

public abstract class Task<TResult> {

  /**
   * Subclasses set these before calling the matching notify method, so listeners read them from
   * the task when they run.
   */
  protected Exception exception;
  protected TResult result;
  /**
   * volatile so isComplete sees the latest value without taking the Task.class lock.
   */
  private volatile boolean complete;
  /**
   * Written before the volatile complete, so a thread that sees complete true also sees this flag.
   */
  private boolean successful;
  // Listeners keyed by where they run: a null key or the listener itself as key dispatches in the
  // background, an Executor runs them on it, an Activity runs them on its UI thread.
  private Map<Object, OnCompleteListener<TResult>> completeListeners = new WeakHashMap();
  private Map<Object, OnSuccessListener<TResult>> successListeners = new WeakHashMap();
  private Map<Object, OnFailureListener<TResult>> failureListeners = new WeakHashMap();

  public Exception getException() {
    return this.exception;
  }

  /**
   * Completion is checked first, so a pending task throws IllegalStateException even if it later
   * fails; a failed task throws TaskFailedException carrying only a message, with the cause left
   * in getException.
   */
  public TResult getResult() throws IllegalStateException, RuntimeException {
    if (!this.isComplete()) {
      throw new IllegalStateException("Task is not yet complete");
    } else if (!this.isSuccessful()) {
      throw new TaskFailedException("Task failed with an exception");
    } else {
      return this.result;
    }
  }

  public boolean isComplete() {
    return this.complete;
  }

  public boolean isSuccessful() {
    return this.successful;
  }

  public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
    // The lock makes the completeness check and the insert atomic against notifySuccess, so a
    // listener is either in the map when its loop runs or dispatched here, never missed.
    synchronized (Task.class) {
      if (isComplete() && successful) {
        dispatchSuccess(listener);
      } else {
        // Keyed by itself, so adding the same listener twice while pending keeps one entry and it
        // runs once.
        successListeners.put(listener, listener);
      }
    }
    return this;
  }

  public Task<TResult> addOnFailureListener(OnFailureListener<TResult> listener) {
    synchronized (Task.class) {
      if (isComplete() && !successful) {
        dispatchFailure(listener);
      } else {
        // Also reached after a success, where the listener is stored but never runs because
        // notifyFailure returns once the task is complete.
        failureListeners.put(listener, listener);
      }
    }
    return this;
  }

  protected void notifySuccess() {
    synchronized (Task.class) {
      // Only the first notify call acts; a later success or failure call finds the task complete
      // and returns.
      if (!isComplete()) {
        // Set first, so listeners that run at once see a successful task.
        successful = true;
        notifyComplete();
        // A key that is none of null, the listener itself, an Executor or an Activity is skipped
        // and its listener never runs.
        for (Map.Entry<Object, OnSuccessListener<TResult>> entry : successListeners.entrySet()) {
          if (entry.getKey() == null || entry.getKey() == entry.getValue()) {
            dispatchSuccess(entry.getValue());
          } else if (entry.getKey() instanceof Executor) {
            ((Executor) entry.getKey()).execute(createSuccessRunnable(entry.getValue()));
          } else if (entry.getKey() instanceof Activity) {
            ((Activity) entry.getKey()).runOnUiThread(createSuccessRunnable(entry.getValue()));
          }
        }
      }
    }
  }

  protected void notifyFailure() {
    synchronized (Task.class) {
      if (!isComplete()) {
        // successful is never set on this path, so it stays false and getResult throws
        // TaskFailedException.
        notifyComplete();
        for (Map.Entry<Object, OnFailureListener<TResult>> entry : failureListeners.entrySet()) {
          if (entry.getKey() == null || entry.getKey() == entry.getValue()) {
            dispatchFailure(entry.getValue());
          } else if (entry.getKey() instanceof Executor) {
            ((Executor) entry.getKey()).execute(createFailureRunnable(entry.getValue()));
          } else if (entry.getKey() instanceof Activity) {
            ((Activity) entry.getKey()).runOnUiThread(createFailureRunnable(entry.getValue()));
          }
        }
      }
    }
  }

  /**
   * Runs only inside notifySuccess or notifyFailure, which already hold the Task.class lock.
   */
  private void notifyComplete() {
    for (Map.Entry<Object, OnCompleteListener<TResult>> entry : completeListeners.entrySet()) {
      // Unlike the success and failure loops, a listener keyed by itself is not dispatched here;
      // only null, Executor and Activity keys are.
      if (entry.getKey() == null) {
        dispatchComplete(entry.getValue());
      } else if (entry.getKey() instanceof Executor) {
        ((Executor) entry.getKey()).execute(createCompleteRunnable(entry.getValue()));
      } else if (entry.getKey() instanceof Activity) {
        ((Activity) entry.getKey()).runOnUiThread(createCompleteRunnable(entry.getValue()));
      }
    }
    // Set after the complete listeners are scheduled and before the success or failure loop, so
    // listeners added once the lock is released take the immediate-dispatch path.
    complete = true;
  }

  /**
   * Null-keyed, self-keyed and late-added listeners are handed to PasswordHasher.execute. Override these three
   * to change that route.
   */
  protected void dispatchComplete(OnCompleteListener<TResult> onCompleteListener) {
    PasswordHasher.execute(createCompleteRunnable(onCompleteListener));
  }

  protected void dispatchFailure(OnFailureListener<TResult> onFailureListener) {
    PasswordHasher.execute(createFailureRunnable(onFailureListener));
  }

  protected void dispatchSuccess(OnSuccessListener<TResult> onSuccessListener) {
    PasswordHasher.execute(createSuccessRunnable(onSuccessListener));
  }

  /**
   * The runnable passes this task, not a result, so each listener reads result or exception at the
   * moment it runs.
   */
  protected Runnable createCompleteRunnable(final OnCompleteListener<TResult> onCompleteListener) {
    return new Runnable() {
      @Override
      public void run() {
        onCompleteListener.onComplete(Task.this);
      }
    };
  }

  protected Runnable createFailureRunnable(final OnFailureListener<TResult> onFailureListener) {
    return new Runnable() {
      @Override
      public void run() {
        onFailureListener.onFailure(Task.this);
      }
    };
  }

  protected Runnable createSuccessRunnable(final OnSuccessListener<TResult> onSuccessListener) {
    return new Runnable() {
      @Override
      public void run() {
        onSuccessListener.onSuccess(Task.this);
      }
    };
  }
}
