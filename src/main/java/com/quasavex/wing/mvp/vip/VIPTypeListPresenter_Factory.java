/*
 * Dagger factory for VIPTypeListPresenter: each get() or createPresenter call reads the three
 * providers and builds a new presenter, and each new presenter registers itself on the event bus
 * in its constructor.
 */
package com.quasavex.wing.mvp.vip;

import android.app.Activity;

import com.quasavex.network.api.common.client.ErrorMessageHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VIPTypeListPresenter_Factory implements Factory {
  private final Provider<Activity> activityProvider;
  private final Provider<VIPTypeListView> viewProvider;
  private final Provider<ErrorMessageHelper> apiClientProvider;

  @Override
  public Object get() {
    return createPresenter();
  }

  public VIPTypeListPresenter_Factory(Provider<Activity> activityProvider,
      Provider<VIPTypeListView> viewProvider, Provider<ErrorMessageHelper> apiClientProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider fails on
    // first use with a NullPointerException.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public VIPTypeListPresenter createPresenter() {
    // The presenter's constructor rejects null values from the providers through checkNotNull.
    return new VIPTypeListPresenter(activityProvider.get(), viewProvider.get(), apiClientProvider.get());
  }

  public static Factory<VIPTypeListPresenter> create(Provider<Activity> activityProvider, Provider<VIPTypeListView> viewProvider,
      Provider<ErrorMessageHelper> apiClientProvider) {
    return new VIPTypeListPresenter_Factory(activityProvider, viewProvider, apiClientProvider);
  }

}
