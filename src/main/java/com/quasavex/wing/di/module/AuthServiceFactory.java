/*
 * Wraps AppModule.provideAuthService as a Dagger Factory so components can request the auth helper
 * through a Provider, failing with NullPointerException if the module returns null.
 */
package com.quasavex.wing.di.module;

import com.quasavex.wing.auth.ThirdPartyAuthHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthServiceFactory
    implements Factory<ThirdPartyAuthHelper> {
  private final AppModule module;

  public AuthServiceFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ThirdPartyAuthHelper get() {
    return Preconditions.checkNotNull(
        module.provideAuthService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry used by DaggerWxEntryComponent; each call makes a new, unmemoized factory.
   */
  public static Factory<ThirdPartyAuthHelper> create(
      AppModule module) {
    return new AuthServiceFactory(module);
  }
}
