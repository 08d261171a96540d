package com.quasavex.wing.auth.persentation;

import rx.h;

/**
 * Stateless singleton. call casts its argument to h, so any other type throws ClassCastException.
 */
final class SignInLoadingAction implements rx.b_2.a_2 {

    private static final SignInLoadingAction INSTANCE = new SignInLoadingAction();

    private SignInLoadingAction() {
    }


    public static rx.b_2.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        SignInPresenter.access$2900((h) o);
    }
}
