/*
 * Builds EditUserPresenter instances for dependency injection from four providers: an Activity, a
 * UserProfileView, an EventBusManager and an ErrorMessageHelper. create or the constructor stores
 * the providers once. Each get call then asks every provider for a value and passes the values to
 * a new presenter, so nothing is cached here.
 */
package com.quasavex.wing.auth.persentation;

import android.app.Activity;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.wing.auth.view.UserProfileView;
import com.quasavex.wing.pvrauth2.event.EventBusManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditUserPresenterFactory implements Factory<EditUserPresenter> {

    private final Provider<Activity> activityProvider;

    private final Provider<UserProfileView> authServiceProvider;

    private final Provider<EventBusManager> accountManagerProvider;

    private final Provider<ErrorMessageHelper> networkApiProvider;

    public EditUserPresenterFactory(Provider<Activity> activityProvider,
                                    Provider<UserProfileView> authServiceProvider, Provider<EventBusManager> accountManagerProvider,
                                    Provider<ErrorMessageHelper> networkApiProvider) {
        // The asserts check only when Java assertions are enabled. Otherwise a null provider is
        // stored, and the failure shows up later as a NullPointerException in get.
        assert activityProvider != null;
        this.activityProvider = activityProvider;
        assert authServiceProvider != null;
        this.authServiceProvider = authServiceProvider;
        assert accountManagerProvider != null;
        this.accountManagerProvider = accountManagerProvider;
        assert networkApiProvider != null;
        this.networkApiProvider = networkApiProvider;
    }

    @Override
    public EditUserPresenter get() {
        // Each call returns a new presenter; the providers are read in the constructor's argument
        // order.
        return new EditUserPresenter(activityProvider.get(), authServiceProvider.get(),
                accountManagerProvider.get(), networkApiProvider.get()
        );
    }

    public static Factory<EditUserPresenter> create(
            Provider<Activity> activityProvider,
            Provider<UserProfileView> authServiceProvider,
            Provider<EventBusManager> accountManagerProvider,
            Provider<ErrorMessageHelper> networkApiProvider) {
        return new EditUserPresenterFactory(activityProvider, authServiceProvider,
                accountManagerProvider, networkApiProvider);
    }
}
