/*
 * Wraps CommonModule.provideCommon as a Dagger Factory for the Guava EventBus; get throws
 * NullPointerException on a null result.
 */
package com.quasavex.wing.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonFactory
    implements Factory<com.google.common.eventbus.EventBus> {
  private final CommonModule module;

  public CommonFactory(CommonModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public com.google.common.eventbus.EventBus get() {
    return Preconditions.checkNotNull(
        module.provideCommon(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each get yields a fresh EventBus unless the caller wraps this factory in DoubleCheck.
   */
  public static Factory<com.google.common.eventbus.EventBus> create(
      CommonModule module) {
    return new CommonFactory(module);
  }
}
