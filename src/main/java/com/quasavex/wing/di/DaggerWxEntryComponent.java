/*
 * Root component that makes the auth helper and event bus manager available app-wide and injects
 * WXEntryActivity. Its builder requires an AppModule and creates a CommonModule when none is set,
 * and initialize turns module methods into providers. The auth helper is memoized, so the activity
 * and every getAuthService caller share one instance, while the event bus manager goes back to
 * CommonModule on each request.
 */
package com.quasavex.wing.di;

import com.quasavex.wing.auth.ThirdPartyAuthHelper;
import com.quasavex.wing.di.module.AppModule;
import com.quasavex.wing.di.module.AuthServiceFactory;
import com.quasavex.wing.di.module.CommonFactory;
import com.quasavex.wing.di.module.CommonModule;
import com.quasavex.wing.di.module.PvrAuthFactory;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.wxapi.WXEntryActivity;
import com.quasavex.wing.wxapi.WXEntryActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerWxEntryComponent implements AppComponent {
  private MembersInjector<WXEntryActivity> wxEntryInjector;

  private Provider<EventBusManager> pvrAuthProvider;

  private Provider<ThirdPartyAuthHelper> authProvider;

  private Provider<com.google.common.eventbus.EventBus> commonProvider;

  private DaggerWxEntryComponent(WxEntryComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static WxEntryComponentBuilder builder() {
    return new WxEntryComponentBuilder();
  }

  /**
   * authProvider must be assigned before the activity injector is created, because create captures
   * the provider value at that moment.
   */
  private void initialize(final WxEntryComponentBuilder builder) {
    this.authProvider =
        dagger.internal.DoubleCheck.provider(AuthServiceFactory.create(builder.appModule));
    this.wxEntryInjector =
        WXEntryActivity_MembersInjector.create(authProvider);
    // Left unmemoized: every getPvrAuth call reaches CommonModule.providePvrAuth, which returns
    // EventBusProvider.getInstance().
    this.pvrAuthProvider = PvrAuthFactory.create(builder.commonModule);
    this.commonProvider = dagger.internal.DoubleCheck.provider(CommonFactory.create(builder.commonModule));
  }

  @Override
  public void inject(WXEntryActivity activity) {
    wxEntryInjector.injectMembers(activity);
  }

  @Override
  public EventBusManager getPvrAuth() {
    return pvrAuthProvider.get();
  }

  @Override
  public ThirdPartyAuthHelper getAuthService() {
    return authProvider.get();
  }

  public static final class WxEntryComponentBuilder {
    private AppModule appModule;

    private CommonModule commonModule;

    private WxEntryComponentBuilder() {}

    /**
     * Only appModule is mandatory; a missing one throws IllegalStateException naming AppModule.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (commonModule == null) {
        this.commonModule = new CommonModule();
      }
      return new DaggerWxEntryComponent(this);
    }

    public WxEntryComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
