/*
 * Dagger-style factory that returns the ErrorMessageHelper produced by
 * NetworkModule.provideApiClient.
 */
package com.quasavex.wing.injection.providers;

import com.quasavex.network.api.common.client.ErrorMessageHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiClientFactory implements Factory<ErrorMessageHelper> {

    private final NetworkModule module;

    public ApiClientFactory(NetworkModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ErrorMessageHelper get() {
        // Each get() calls provideApiClient again. A null result throws NullPointerException with
        // this message instead of being injected.
        return Preconditions.checkNotNull(module.provideApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ErrorMessageHelper> create(NetworkModule module) {
        return new ApiClientFactory(module);
    }
}
