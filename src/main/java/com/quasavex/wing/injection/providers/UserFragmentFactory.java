/*
 * Dagger-style factory that returns the holder's fragment as a UserView through getUserFragment.
 */
package com.quasavex.wing.injection.providers;

import com.quasavex.wing.mvp.main.user.UserView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserFragmentFactory implements Factory<UserView> {

    private final ProvisionHolder module;

    public UserFragmentFactory(ProvisionHolder module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public UserView get() {
        // A holder built from an Activity has no fragment, so get() throws NullPointerException
        // with this message.
        return Preconditions.checkNotNull(module.getUserFragment(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserView> create(ProvisionHolder module) {
        return new UserFragmentFactory(module);
    }
}
