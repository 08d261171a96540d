/*
 * Sets UserFragment's presenter field from a Provider. injectMembers rejects a null fragment and
 * calls the provider once per injection, so when the provider is UserPresenter_Factory, each
 * injection creates a new presenter.
 */
package com.quasavex.wing.mvp.main.user;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserFragment_MembersInjector implements MembersInjector<UserFragment> {
  private final Provider<UserPresenter> presenterProvider;

  public UserFragment_MembersInjector(Provider<UserPresenter> presenterProvider) {
    // This check runs only when assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UserFragment> create(Provider<UserPresenter> presenterProvider) {
    return new UserFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(UserFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
