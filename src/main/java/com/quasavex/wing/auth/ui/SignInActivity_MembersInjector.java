/*
 * Injects four collaborators into a SignInActivity through Dagger Providers: a
 * ThirdPartyAuthHelper, an ErrorMessageHelper, a SignInPresenter and an EventBusManager. create
 * builds the injector, and injectMembers takes one value from each provider and writes it into the
 * activity's package-visible fields.
 */
package com.quasavex.wing.auth.ui;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.wing.auth.ThirdPartyAuthHelper;
import com.quasavex.wing.auth.persentation.SignInPresenter;
import com.quasavex.wing.pvrauth2.event.EventBusManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SignInActivity_MembersInjector implements MembersInjector<
    SignInActivity> {
  private final Provider<ThirdPartyAuthHelper> authManagerProvider;

  private final Provider<ErrorMessageHelper> apiClientProvider;

  private final Provider<SignInPresenter> signInPresenterProvider;

  private final Provider<EventBusManager> pvrAuthServiceProvider;

  /**
   * Each provider is checked with assert, which only runs when assertions are enabled; otherwise a
   * null provider is stored and fails at its first get.
   */
  public SignInActivity_MembersInjector(Provider<ThirdPartyAuthHelper> authManagerProvider, Provider<ErrorMessageHelper> apiClientProvider,
      Provider<SignInPresenter> signInPresenterProvider, Provider<EventBusManager> pvrAuthServiceProvider) {  assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert signInPresenterProvider != null;
    this.signInPresenterProvider = signInPresenterProvider;
    assert pvrAuthServiceProvider != null;
    this.pvrAuthServiceProvider = pvrAuthServiceProvider;
  }

  public static MembersInjector<SignInActivity> create(Provider<ThirdPartyAuthHelper> authManagerProvider, Provider<ErrorMessageHelper> apiClientProvider,
      Provider<SignInPresenter> signInPresenterProvider, Provider<EventBusManager> pvrAuthServiceProvider) {
      return new SignInActivity_MembersInjector(authManagerProvider, apiClientProvider, signInPresenterProvider, pvrAuthServiceProvider);
  }

  @Override
  public void injectMembers(SignInActivity instance) {
    // A null activity is rejected before any provider's get runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider names differ from the fields they fill: authManagerProvider goes to authHelper,
    // apiClientProvider (an ErrorMessageHelper) to apiService, and pvrAuthServiceProvider (an
    // EventBusManager) to pvrAuthClient.
    instance.authHelper = authManagerProvider.get();
    instance.apiService = apiClientProvider.get();
    instance.presenter = signInPresenterProvider.get();
    instance.pvrAuthClient = pvrAuthServiceProvider.get();
  }


}
