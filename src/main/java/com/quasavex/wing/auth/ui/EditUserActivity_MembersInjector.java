/*
 * Supplies an EditUserPresenter to an EditUserActivity's presenter field through a Dagger
 * Provider; create wraps the constructor and injectMembers does the assignment.
 */
package com.quasavex.wing.auth.ui;

import com.quasavex.wing.auth.persentation.EditUserPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditUserActivity_MembersInjector implements MembersInjector<EditUserActivity> {
  private final Provider<EditUserPresenter> presenterProvider;

  public EditUserActivity_MembersInjector(Provider<EditUserPresenter> presenterProvider) {  assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EditUserActivity> create(Provider<EditUserPresenter> presenterProvider) {
      return new EditUserActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EditUserActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null activity is rejected above, and each call asks the provider again, so whether
    // presenters are shared depends on the provider's scope.
    instance.presenter = presenterProvider.get();
  }


}
