/*
 * Dagger-style factory that returns the holder's activity as a UserInfoView through
 * getRegisterActivity.
 */
package com.quasavex.wing.injection.providers;

import com.quasavex.wing.auth.view.UserInfoView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RegisterActivityFactory implements Factory<UserInfoView> {

    private final ProvisionHolder module;

    public RegisterActivityFactory(ProvisionHolder module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public UserInfoView get() {
        // A holder built from a Fragment makes this throw NullPointerException; an activity of the
        // wrong type throws ClassCastException.
        return Preconditions.checkNotNull(module.getRegisterActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserInfoView> create(ProvisionHolder module) {
        return new RegisterActivityFactory(module);
    }
}
