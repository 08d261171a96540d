/*
 * Supplies event buses for the root component: the event bus manager comes from
 * EventBusProvider.getInstance(), and a Guava EventBus is created new per call.
 */
package com.quasavex.wing.di.module;

import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.pvrauth2.event.EventBusProvider;

public class CommonModule {

    public EventBusManager providePvrAuth() {
        return EventBusProvider.getInstance();
    }

    public com.google.common.eventbus.EventBus provideCommon() {
        return new com.google.common.eventbus.EventBus();
    }
}
