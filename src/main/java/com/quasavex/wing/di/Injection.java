/*
 * Holds the app-wide root component and builds per-screen UI components on top of it. init must
 * run before get, activityBuilder or fragmentBuilder; each builder call returns a new UiComponent,
 * so memoized screen objects are not shared between calls.
 */
package com.quasavex.wing.di;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.common.base.Preconditions;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.di.module.AppModule;
import com.quasavex.wing.injection.providers.NetworkModule;
import com.quasavex.wing.injection.providers.ProvisionHolder;

public final class Injection {

    private static AppComponent rootComponent;

    /**
     * Calling init again replaces the root; UI components built afterwards attach to the new one
     * while earlier ones keep the old.
     */
    public static synchronized void init(final WingApp app, boolean mockEnabled) {
        rootComponent = DaggerWxEntryComponent.builder().appModule(new AppModule(app)).build();
    }

    /**
     * Throws NullPointerException with the message below if init has not run yet.
     */
    public static synchronized AppComponent get() {
        Preconditions.checkNotNull(rootComponent, "rootGraph not initialized");
        return rootComponent;
    }

    public static UiComponent activityBuilder(Activity activity) {
        return DaggerUiComponent.builder().appComponent(get())
                .contextModule(new ProvisionHolder(activity)).activityModule(new NetworkModule(activity))
                .build();
    }

    /**
     * NetworkModule receives fragment.getActivity(), which is null for a fragment not attached to
     * an activity, while ProvisionHolder gets the fragment itself.
     */
    public static UiComponent fragmentBuilder(Fragment fragment) {
        return DaggerUiComponent.builder().appComponent(get())
                .contextModule(new ProvisionHolder(fragment)).activityModule(new NetworkModule(fragment.getActivity()))
                .build();
    }
}
