/*
 * Builds the per-screen dependency graph for the sign-in, user info, edit user and VIP type list
 * activities and the user fragment. The builder collects three modules, initialize wires factories
 * into providers and member injectors once, and each inject call hands a screen to its injector.
 * Most providers are wrapped in DoubleCheck, so one component instance yields one object of each
 * type, while the event bus manager and auth helper are fetched from the parent AppComponent on
 * every request. Screens built from separate components therefore get separate presenters.
 */
package com.quasavex.wing.di;

import android.app.Activity;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.wing.auth.ThirdPartyAuthHelper;
import com.quasavex.wing.auth.persentation.EditUserPresenter;
import com.quasavex.wing.auth.persentation.EditUserPresenterFactory;
import com.quasavex.wing.auth.persentation.SignInPresenter;
import com.quasavex.wing.auth.persentation.SignInPresenterFactory;
import com.quasavex.wing.auth.persentation.UserInfoPresenter;
import com.quasavex.wing.auth.persentation.UserInfoPresenterFactory;
import com.quasavex.wing.auth.ui.EditUserActivity;
import com.quasavex.wing.auth.ui.EditUserActivity_MembersInjector;
import com.quasavex.wing.auth.ui.SignInActivity;
import com.quasavex.wing.auth.ui.SignInActivity_MembersInjector;
import com.quasavex.wing.auth.ui.UserInfoActivity;
import com.quasavex.wing.auth.ui.UserInfoActivity_MembersInjector;
import com.quasavex.wing.auth.view.SignInView;
import com.quasavex.wing.auth.view.UserInfoView;
import com.quasavex.wing.auth.view.UserProfileView;
import com.quasavex.wing.injection.providers.ActivityFactory;
import com.quasavex.wing.injection.providers.ApiClientFactory;
import com.quasavex.wing.injection.providers.AuthServiceFactory;
import com.quasavex.wing.injection.providers.LoginActivityFactory;
import com.quasavex.wing.injection.providers.NetworkModule;
import com.quasavex.wing.injection.providers.ProvisionHolder;
import com.quasavex.wing.injection.providers.UserFragmentFactory;
import com.quasavex.wing.injection.providers.RegisterActivityFactory;
import com.quasavex.wing.injection.providers.VipActivityFactory;
import com.quasavex.wing.mvp.main.user.UserFragment;
import com.quasavex.wing.mvp.main.user.UserFragment_MembersInjector;
import com.quasavex.wing.mvp.main.user.UserPresenter;
import com.quasavex.wing.mvp.main.user.UserPresenter_Factory;
import com.quasavex.wing.mvp.main.user.UserView;
import com.quasavex.wing.mvp.vip.VIPTypeListActivity;
import com.quasavex.wing.mvp.vip.VIPTypeListActivity_MembersInjector;
import com.quasavex.wing.mvp.vip.VIPTypeListPresenter;
import com.quasavex.wing.mvp.vip.VIPTypeListPresenter_Factory;
import com.quasavex.wing.mvp.vip.VIPTypeListView;
import com.quasavex.wing.pvrauth2.event.EventBusManager;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerUiComponent implements UiComponent {
  /**
   * Memoized Activity taken from ProvisionHolder; every presenter provider below receives this
   * same provider.
   */
  private Provider<Activity> activityProvider;

  /**
   * Not memoized: each get() asks the parent AppComponent again, so whether instances are shared
   * depends on that parent.
   */
  private Provider<ThirdPartyAuthHelper> authProvider;

  /**
   * Holds the SignInView made by LoginActivityFactory from ProvisionHolder, memoized like the
   * other view providers.
   */
  private Provider<SignInView> authServiceProvider;

  /**
   * Same pattern as authProvider, reading EventBusManager from the parent component on each get().
   */
  private Provider<EventBusManager> pvrAuthProvider;

  private MembersInjector<SignInActivity> signInInjector;

  private Provider<UserInfoView> userInfoViewProvider;

  private Provider<UserInfoPresenter> userInfoPresenterProvider;

  private MembersInjector<UserInfoActivity> userInfoInjector;

  private Provider<UserProfileView> editUserViewProvider;

  private Provider<EditUserPresenter> editUserPresenterProvider;

  private MembersInjector<EditUserActivity> editUserInjector;

  private Provider<VIPTypeListView> vipTypeListViewProvider;

  private Provider<VIPTypeListPresenter> vipTypeListPresenterProvider;

  private MembersInjector<VIPTypeListActivity> vipTypeListInjector;

  private MembersInjector<UserFragment> userFragmentInjector;

  private Provider<UserView> userServiceProvider;

  /**
   * Memoized ErrorMessageHelper from NetworkModule, shared by the sign-in injector and the
   * sign-in, edit user and VIP type list presenters.
   */
  private Provider<ErrorMessageHelper> commonApiProvider;

  private Provider<SignInPresenter> signInPresenterProvider;

  private Provider<UserPresenter> userPresenterProvider;

  /**
   * Only reached through UiComponentBuilder.build, which has already rejected missing modules, so
   * initialize can read every builder field.
   */
  private DaggerUiComponent(UiComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a blank builder; all three setters must be called before build succeeds.
   */
  public static UiComponentBuilder builder() {
    return new UiComponentBuilder();
  }

  /**
   * Order matters: each factory's create captures the provider fields as they are at that moment,
   * so a provider must be assigned before any factory that takes it. Moving activityProvider below
   * signInPresenterProvider, for example, would hand null to SignInPresenterFactory.
   */
  private void initialize(final UiComponentBuilder builder) {
    // Parent-supplied types stay unmemoized so every get goes back to AppComponent.
    this.authProvider = new AuthProvider(builder.appComponent);
    this.commonApiProvider =
        dagger.internal.DoubleCheck.provider(ApiClientFactory.create(builder.activityModule));
    this.activityProvider = dagger.internal.DoubleCheck.provider(ActivityFactory.create(builder.contextModule));
    this.authServiceProvider =
        dagger.internal.DoubleCheck.provider(LoginActivityFactory.create(builder.contextModule));
    this.pvrAuthProvider = new PvrAuthProvider(builder.appComponent);
    // DoubleCheck keeps the first presenter, so injecting two SignInActivity instances through the
    // same component gives both one SignInPresenter.
    this.signInPresenterProvider =
        dagger.internal.DoubleCheck.provider(
            SignInPresenterFactory.create(
                activityProvider, authServiceProvider, pvrAuthProvider, commonApiProvider));
    // The activity receives the auth helper, error helper, presenter and event bus manager, in the
    // argument order this injector's create takes them.
    this.signInInjector =
        SignInActivity_MembersInjector.create(
            authProvider, commonApiProvider, signInPresenterProvider, pvrAuthProvider);
    this.userInfoViewProvider =
        dagger.internal.DoubleCheck.provider(RegisterActivityFactory.create(builder.contextModule));
    this.userInfoPresenterProvider =
        dagger.internal.DoubleCheck.provider(
            UserInfoPresenterFactory.create(
                activityProvider, userInfoViewProvider, pvrAuthProvider));
    this.userInfoInjector = UserInfoActivity_MembersInjector.create(userInfoPresenterProvider);
    this.editUserViewProvider =
        dagger.internal.DoubleCheck.provider(AuthServiceFactory.create(builder.contextModule));
    this.editUserPresenterProvider =
        dagger.internal.DoubleCheck.provider(
            EditUserPresenterFactory.create(
                activityProvider, editUserViewProvider, pvrAuthProvider, commonApiProvider));
    this.editUserInjector = EditUserActivity_MembersInjector.create(editUserPresenterProvider);
    this.vipTypeListViewProvider =
        dagger.internal.DoubleCheck.provider(VipActivityFactory.create(builder.contextModule));
    this.vipTypeListPresenterProvider =
        dagger.internal.DoubleCheck.provider(
            VIPTypeListPresenter_Factory.create(
                activityProvider, vipTypeListViewProvider, commonApiProvider));
    this.vipTypeListInjector =
        VIPTypeListActivity_MembersInjector.create(vipTypeListPresenterProvider);
    this.userServiceProvider =
        dagger.internal.DoubleCheck.provider(UserFragmentFactory.create(builder.contextModule));
    // The fragment path reuses activityProvider, so the presenter gets the Activity held by the
    // ProvisionHolder built for this component.
    this.userPresenterProvider =
        dagger.internal.DoubleCheck.provider(
            UserPresenter_Factory.create(activityProvider, pvrAuthProvider, userServiceProvider));
    this.userFragmentInjector = UserFragment_MembersInjector.create(userPresenterProvider);
  }

  /**
   * Every inject method forwards to an injector assigned in initialize, so any component returned
   * by build already has it set.
   */
  @Override
  public void inject(SignInActivity activity) {
    signInInjector.injectMembers(activity);
  }

  @Override
  public void inject(UserInfoActivity activity) {
    userInfoInjector.injectMembers(activity);
  }

  @Override
  public void inject(EditUserActivity activity) {
    editUserInjector.injectMembers(activity);
  }

  @Override
  public void inject(VIPTypeListActivity activity) {
    vipTypeListInjector.injectMembers(activity);
  }

  @Override
  public void inject(UserFragment fragment) {
    userFragmentInjector.injectMembers(fragment);
  }

  /**
   * Adapts AppComponent.getPvrAuth to Provider so factories can take it; checkNotNull turns a null
   * from the parent into a NullPointerException with the message below instead of passing null on.
   */
  private static class PvrAuthProvider implements Provider<EventBusManager> {
    private final AppComponent appComponent;

    PvrAuthProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public EventBusManager get() {
      return Preconditions.checkNotNull(
          appComponent.getPvrAuth(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for getAuthService, also rejecting a null result at each get().
   */
  private static class AuthProvider implements Provider<ThirdPartyAuthHelper> {
    private final AppComponent appComponent;

    AuthProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ThirdPartyAuthHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getAuthService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Collects the inputs for one component; setters return the builder for chaining and reject null
   * at once, while build reports any value still unset.
   */
  public static final class UiComponentBuilder {
    private NetworkModule activityModule;

    private ProvisionHolder contextModule;

    private AppComponent appComponent;

    private UiComponentBuilder() {}

    /**
     * Checks run in a fixed order, so with several values missing the exception names
     * NetworkModule first, then ProvisionHolder, then AppComponent.
     */
    public UiComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(
            NetworkModule.class.getCanonicalName() + " must be set");
      }
      if (contextModule == null) {
        throw new IllegalStateException(
            ProvisionHolder.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUiComponent(this);
    }

    public UiComponentBuilder activityModule(NetworkModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public UiComponentBuilder contextModule(ProvisionHolder contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public UiComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
