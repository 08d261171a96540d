/*
 * Supplies a UserInfoPresenter to a UserInfoActivity's presenter field through a Dagger Provider;
 * create wraps the constructor and injectMembers does the assignment.
 */
package com.quasavex.wing.auth.ui;

import com.quasavex.wing.auth.persentation.UserInfoPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class UserInfoActivity_MembersInjector implements MembersInjector<UserInfoActivity> {
  private final Provider<UserInfoPresenter> presenterProvider;

  public UserInfoActivity_MembersInjector(Provider<UserInfoPresenter> presenterProvider) {  assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UserInfoActivity> create(Provider<UserInfoPresenter> presenterProvider) {
      return new UserInfoActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(UserInfoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null activity is rejected above, and whether presenters are shared between injections
    // depends on the provider's scope.
    instance.presenter = presenterProvider.get();
  }

}
