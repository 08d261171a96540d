/*
 * Rule that fails on null or zero-length text, per TextUtils.isEmpty.
 */
package com.quasavex.wing.widget.component.validation.rule;

import android.text.TextUtils;

/**
 *
 * Not Empty Test
 *
 */
public class NotEmptyRule extends Rule {

    @Override
    public boolean isValid(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public String getErrorMessage(CharSequence text) {
        // No message is given, so listeners must supply their own text for the empty case.
        return null;
    }
}
