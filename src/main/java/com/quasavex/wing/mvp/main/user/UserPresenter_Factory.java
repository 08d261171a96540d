/*
 * Builds a new UserPresenter on every get call from three providers: one for the activity, one for
 * the event-bus manager and one for the view. The constructor registers a broadcast receiver and
 * an event-bus subscription, so each get call adds registrations that the new presenter's
 * onDestroy has to release.
 */
package com.quasavex.wing.mvp.main.user;

import android.app.Activity;

import com.quasavex.wing.pvrauth2.event.EventBusManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPresenter_Factory implements Factory<UserPresenter> {
  private final Provider<Activity> activityProvider;
  private final Provider<EventBusManager> authManagerProvider;
  private final Provider<UserView> viewProvider;

  public UserPresenter_Factory(Provider<Activity> activityProvider,
      Provider<EventBusManager> authManagerProvider, Provider<UserView> viewProvider) {
    // These asserts run only when the JVM has assertions enabled.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public UserPresenter get() {
    return new UserPresenter(
        activityProvider.get(), authManagerProvider.get(), viewProvider.get());
  }

  public static Factory<UserPresenter> create(Provider<Activity> activityProvider,
      Provider<EventBusManager> authManagerProvider, Provider<UserView> viewProvider) {
    return new UserPresenter_Factory(activityProvider, authManagerProvider, viewProvider);
  }
}
