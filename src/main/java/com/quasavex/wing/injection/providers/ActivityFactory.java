/*
 * Dagger-style factory that returns the Activity held by a ProvisionHolder and rejects null when
 * get() runs.
 */
package com.quasavex.wing.injection.providers;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory<Activity> {

    private final ProvisionHolder module;

    public ActivityFactory(ProvisionHolder module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Activity get() {
        // A holder built from a Fragment falls back to the fragment's activity, which is null once
        // the fragment is detached, so get() then throws NullPointerException.
        return Preconditions.checkNotNull(module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Activity> create(ProvisionHolder module) {
        return new ActivityFactory(module);
    }
}
