package com.quasavex.wing.auth.persentation;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Stateless singleton. call casts its argument to Subscription, so any other type throws
 * ClassCastException.
 */
final class SignInLoadingAction implements Action1 {

    private static final SignInLoadingAction INSTANCE = new SignInLoadingAction();

    private SignInLoadingAction() {
    }


    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        SignInPresenter.endSessionCheck((Subscription) o);
    }
}
