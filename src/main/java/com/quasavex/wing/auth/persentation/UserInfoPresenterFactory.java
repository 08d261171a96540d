/*
 * Builds UserInfoPresenter instances for dependency injection from three providers: an Activity, a
 * UserInfoView and an EventBusManager. They are stored at construction, and each get call reads
 * all three to build a new presenter.
 */
package com.quasavex.wing.auth.persentation;

import android.app.Activity;

import com.quasavex.wing.auth.view.UserInfoView;
import com.quasavex.wing.pvrauth2.event.EventBusManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserInfoPresenterFactory implements Factory<UserInfoPresenter> {

    private final Provider<Activity> activityProvider;

    private final Provider<UserInfoView> authServiceProvider;

    private final Provider<EventBusManager> accountManagerProvider;

    public UserInfoPresenterFactory(Provider<Activity> activityProvider,
                                    Provider<UserInfoView> authServiceProvider, Provider<EventBusManager> accountManagerProvider) {
        // Checked only when assertions are enabled; otherwise a null provider surfaces later in
        // get.
        assert activityProvider != null;
        this.activityProvider = activityProvider;
        assert authServiceProvider != null;
        this.authServiceProvider = authServiceProvider;
        assert accountManagerProvider != null;
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public UserInfoPresenter get() {
        // No caching here: two calls return two different presenters, each built from fresh
        // provider values.
        return new UserInfoPresenter(activityProvider.get(), authServiceProvider.get(),
                accountManagerProvider.get()
        );
    }

    public static Factory<UserInfoPresenter> create(
            Provider<Activity> activityProvider,
            Provider<UserInfoView> authServiceProvider,
            Provider<EventBusManager> accountManagerProvider) {
        return new UserInfoPresenterFactory(activityProvider, authServiceProvider,
                accountManagerProvider);
    }
}
