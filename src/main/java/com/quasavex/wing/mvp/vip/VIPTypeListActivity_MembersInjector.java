/*
 * Sets VIPTypeListActivity.presenter from a Dagger provider; injectMembers casts its argument, so
 * passing any other object throws ClassCastException.
 */
package com.quasavex.wing.mvp.vip;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VIPTypeListActivity_MembersInjector implements MembersInjector {
    private final Provider<VIPTypeListPresenter> presenterProvider;

    @Override
    public void injectMembers(Object target) {
        injectActivity((VIPTypeListActivity) target);
    }

    public VIPTypeListActivity_MembersInjector(Provider<VIPTypeListPresenter> presenterProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider fails later,
        // with a NullPointerException at injection time.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<VIPTypeListActivity> create(Provider<VIPTypeListPresenter> presenterProvider) {
        return new VIPTypeListActivity_MembersInjector(presenterProvider);
    }

    public void injectActivity(VIPTypeListActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection takes a fresh get() from the provider, so whether the presenter is shared
        // depends on how the provider is scoped.
        instance.presenter = presenterProvider.get();
    }

}
