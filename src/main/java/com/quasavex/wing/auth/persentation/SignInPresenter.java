package com.quasavex.wing.auth.persentation;

import android.app.Activity;
import android.content.Intent;

import com.google.common.eventbus.Subscribe;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.view.SignInView;
import com.quasavex.wing.pvrauth2.account.api.UserAccountApi;
import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;
import com.quasavex.wing.pvrauth2.framework.AuthService;
import com.quasavex.wing.widget.component.ToastUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Signs in with an account and password or through WeChat, via AuthService. A successful sign-in
 * (event 529) closes the screen with RESULT_OK; a failure (event 256) shows its message.
 */
public class SignInPresenter {
    private final Activity activity;
    private final SignInView view;
    private final EventBusManager eventBus;
    private final ErrorMessageHelper errorHelper;
    /** True from a sign-in request until its result or cancelLogin. */
    private volatile boolean signingIn;
    /** The check of a stored session, while it runs. */
    private Subscription sessionCheck;

    public SignInPresenter(Activity activity, SignInView view, EventBusManager eventBus,
                           ErrorMessageHelper errorHelper) {
        this.activity = activity;
        this.view = view;
        this.eventBus = eventBus;
        this.errorHelper = errorHelper;
        eventBus.register(this);
    }

    /**
     * A user still signed in at the server needs no sign-in, so the screen closes; a stored
     * account the server no longer knows is signed out.
     */
    public void checkSignedOut() {
        if (!AccountUtils.isLoggedIn(activity) || sessionCheck != null) {
            return;
        }
        final String token = AccountUtils.getAuthToken(activity);
        sessionCheck = Observable.fromCallable(() -> UserAccountApi.isSignedIn(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean signedIn) {
                        sessionCheck = null;
                        if (signedIn) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            AuthService.sendCommand(64, activity);
                        }
                    }
                });
    }

    /** Signs in with a WeChat answer kept since the last resume, if there is one. */
    public void fetchWeChatToken() {
        view.getAuthHelper().fetchWeChatToken(SignInResultListener.create(this));
        if (!signingIn) {
            view.setLoading(false);
        }
    }

    public void signIn() {
        String account = view.getAccount();
        Credentials.Builder builder = Credentials.newBuilder().setPassword(view.getPassword());
        if (PasswordHasher.isEmail(account)) {
            builder.setEmail(account);
        } else {
            builder.setPhone(account);
        }
        startSignIn(account, builder.build());
    }

    public void startWeChatLogin() {
        if (!view.getAuthHelper().startWeChatAuth(activity)) {
            ToastUtils.showStyledToast(activity, activity.getString(R.string.sign_in_wechat_not_installed));
        }
    }

    public void startQqLogin() {
        ToastUtils.showStyledToast(activity, activity.getString(R.string.sign_in_qq_not_available));
    }

    public void startWeiboLogin() {
        ToastUtils.showStyledToast(activity, activity.getString(R.string.sign_in_weibo_not_available));
    }

    /** Results of other apps' sign-in screens: none is used, as no such SDK is present. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when a running sign-in was given up, so the back press is used up by it. */
    public boolean cancelLogin() {
        if (!signingIn) {
            return false;
        }
        signingIn = false;
        view.setLoading(false);
        return true;
    }

    public void onDestroy() {
        eventBus.unregister(this);
        SignInLoadingAction.getInstance().call(sessionCheck);
    }

    @Subscribe
    public void onAuthEvent(final ResultCode result) {
        if (result.getCode() == 529) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    signingIn = false;
                    view.setLoading(false);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        } else if (result.getCode() == 256 && signingIn) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    signingIn = false;
                    view.setLoading(false);
                    ToastUtils.showStyledToast(activity, errorHelper.resolveErrorMessage(
                            (Exception) result.getData(), activity.getString(R.string.sign_in_failed)));
                }
            });
        }
    }

    private void startSignIn(String name, Credentials credentials) {
        signingIn = true;
        view.setLoading(true);
        AuthService.signIn(activity, name, credentials);
    }

    /** Ends the session check if it still runs. */
    static void endSessionCheck(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /** Signs in with the credentials of a finished third-party authorisation. */
    static void startThirdPartySignIn(SignInPresenter presenter, Credentials credentials) {
        presenter.startSignIn(credentials.getSsoId(), credentials);
    }
}
