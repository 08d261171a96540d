/*
 * Shared stateless RxJava Func1 that casts each item to String and maps it to
 * FindPasswordActivity.isNonEmpty's result; a non-String item throws ClassCastException.
 */
package com.quasavex.wing.mvp.auth.pages;

import rx.functions.Func1;

final class FindPasswordSecondMapper implements Func1 {
    private static final FindPasswordSecondMapper INSTANCE = new FindPasswordSecondMapper();

    private FindPasswordSecondMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    public Object call(Object s) {
        return FindPasswordActivity.isNonEmpty((String) s);
    }
}
