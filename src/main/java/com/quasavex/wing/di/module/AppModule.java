/*
 * Supplies the app-level auth helper, returning a new ThirdPartyAuthHelper per call;
 * DaggerWxEntryComponent memoizes it into one instance.
 */
package com.quasavex.wing.di.module;

import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.auth.ThirdPartyAuthHelper;

public class AppModule {

  private final WingApp app;

  public AppModule(WingApp app) {
    this.app = app;
  }

  public ThirdPartyAuthHelper provideAuthService() {
    return new ThirdPartyAuthHelper();
  }
}
