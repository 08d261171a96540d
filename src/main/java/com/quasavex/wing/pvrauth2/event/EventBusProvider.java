/*
 * Lazily builds one EventBusManager and hands that same instance to every caller; the lock stops
 * two first calls from each creating one.
 */
package com.quasavex.wing.pvrauth2.event;

public class EventBusProvider {

  private static EventBusManager instance;

  public static synchronized EventBusManager getInstance() {
    if (instance == null) instance = new EventBusManager();
    return instance;
  }
}
