/*
 * Dependency-injection helper that sets WXEntryActivity's authCallback field from a
 * ThirdPartyAuthHelper provider; it is obtained through create and applied by injectMembers.
 */
package com.quasavex.wing.wxapi;

import com.quasavex.wing.auth.ThirdPartyAuthHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WXEntryActivity_MembersInjector implements MembersInjector<WXEntryActivity> {
  private final Provider<ThirdPartyAuthHelper> authProvider;

  public WXEntryActivity_MembersInjector(Provider<ThirdPartyAuthHelper> authProvider) {
    assert authProvider != null;
    this.authProvider = authProvider;
  }

  public static MembersInjector<WXEntryActivity> create(
      Provider<ThirdPartyAuthHelper> authProvider) {
    return new WXEntryActivity_MembersInjector(authProvider);
  }

  @Override
  public void injectMembers(WXEntryActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls the provider again; authCallback is package-private, so this class can
    // assign it directly.
    instance.authCallback = authProvider.get();
  }
}
