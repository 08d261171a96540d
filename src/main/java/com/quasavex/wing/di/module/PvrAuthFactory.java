/*
 * Wraps CommonModule.providePvrAuth as a Dagger Factory; get rejects a null result with
 * NullPointerException.
 */
package com.quasavex.wing.di.module;

import com.quasavex.wing.pvrauth2.event.EventBusManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PvrAuthFactory
    implements Factory<EventBusManager> {
  private final CommonModule module;

  public PvrAuthFactory(CommonModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Runs on every getPvrAuth of DaggerWxEntryComponent, since that component does not memoize this
   * factory.
   */
  @Override
  public EventBusManager get() {
    return Preconditions.checkNotNull(
        module.providePvrAuth(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBusManager> create(CommonModule module) {
    return new PvrAuthFactory(module);
  }
}
