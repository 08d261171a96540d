/*
 * Dagger-style factory that returns the holder's activity as a SignInView through
 * getLoginActivity.
 */
package com.quasavex.wing.injection.providers;

import com.quasavex.wing.auth.view.SignInView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginActivityFactory implements Factory<SignInView> {

    private final ProvisionHolder module;

    public LoginActivityFactory(ProvisionHolder module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SignInView get() {
        // Fails with NullPointerException for a holder built from a Fragment, and with
        // ClassCastException when the activity does not implement SignInView.
        return Preconditions.checkNotNull(module.getLoginActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SignInView> create(ProvisionHolder module) {
        return new LoginActivityFactory(module);
    }
}
