/*
 * Dagger-style factory that returns the holder's activity as a UserProfileView through
 * getForgotPasswordActivity.
 */
package com.quasavex.wing.injection.providers;

import com.quasavex.wing.auth.view.UserProfileView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthServiceFactory implements Factory<UserProfileView> {

    private final ProvisionHolder module;

    public AuthServiceFactory(ProvisionHolder module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public UserProfileView get() {
        // A holder built from a Fragment has no activity, so get() throws NullPointerException; an
        // activity of another type throws ClassCastException inside the getter.
        return Preconditions.checkNotNull(module.getForgotPasswordActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserProfileView> create(ProvisionHolder module) {
        return new AuthServiceFactory(module);
    }
}
