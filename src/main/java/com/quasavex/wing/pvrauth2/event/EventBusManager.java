/*
 * Thin wrapper over one Guava EventBus: register and unregister add or drop a host's subscriber
 * methods, and post logs each message at debug level before the bus delivers it.
 */
package com.quasavex.wing.pvrauth2.event;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.quasavex.tools.log.Logger;

public final class EventBusManager {

  private final EventBus bus;

  /**
   * Package-private, so code outside this package gets the shared instance through
   * EventBusProvider.
   */
  EventBusManager() {
    bus = new EventBus("com.pico.wing.auth2");
  }

  public void register(Object host) {
    // A null host fails with NullPointerException before reaching the bus.
    Preconditions.checkNotNull(host, "host can not be null.");
    bus.register(host);
  }

  public void unregister(Object host) {
    Preconditions.checkNotNull(host, "host can not be null.");
    bus.unregister(host);
  }

  public void post(Object msg) {
    Preconditions.checkNotNull(msg, "msg can not be null.");
    Logger.debug("[EventBus]" + msg);
    bus.post(msg);
  }
}
