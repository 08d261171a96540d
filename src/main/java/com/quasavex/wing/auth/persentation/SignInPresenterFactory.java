/*
 * Builds SignInPresenter instances for dependency injection from four providers: an Activity, a
 * SignInView, an EventBusManager and an ErrorMessageHelper. The providers are stored once at
 * construction, and each get call reads all four and hands them to a new presenter, with no
 * caching.
 */
package com.quasavex.wing.auth.persentation;

import android.app.Activity;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.wing.auth.view.SignInView;
import com.quasavex.wing.pvrauth2.event.EventBusManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignInPresenterFactory implements Factory<SignInPresenter> {

    private final Provider<Activity> activityProvider;

    private final Provider<SignInView> authServiceProvider;

    private final Provider<EventBusManager> accountManagerProvider;

    private final Provider<ErrorMessageHelper> networkApiProvider;

    public SignInPresenterFactory(Provider<Activity> activityProvider,
                                  Provider<SignInView> authServiceProvider, Provider<EventBusManager> accountManagerProvider,
                                  Provider<ErrorMessageHelper> networkApiProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider is kept and
        // fails later with a NullPointerException in get.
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
    public SignInPresenter get() {
        // Every call yields a distinct presenter built from fresh provider values, read in the
        // constructor's argument order.
        return new SignInPresenter(activityProvider.get(), authServiceProvider.get(),
                accountManagerProvider.get(), networkApiProvider.get()
        );
    }

    public static Factory<SignInPresenter> create(
            Provider<Activity> activityProvider,
            Provider<SignInView> authServiceProvider,
            Provider<EventBusManager> accountManagerProvider,
            Provider<ErrorMessageHelper> networkApiProvider) {
        return new SignInPresenterFactory(activityProvider, authServiceProvider,
                accountManagerProvider, networkApiProvider);
    }
}
