/*
 * Dagger-style factory that returns the holder's activity as a VIPTypeListView through
 * getVipActivity.
 */
package com.quasavex.wing.injection.providers;

import com.quasavex.wing.mvp.vip.VIPTypeListView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VipActivityFactory implements Factory<VIPTypeListView> {

    private final ProvisionHolder module;

    public VipActivityFactory(ProvisionHolder module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public VIPTypeListView get() {
        // A holder built from a Fragment makes this throw NullPointerException; an activity not
        // implementing VIPTypeListView throws ClassCastException.
        return Preconditions.checkNotNull(module.getVipActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<VIPTypeListView> create(ProvisionHolder module) {
        return new VipActivityFactory(module);
    }
}
