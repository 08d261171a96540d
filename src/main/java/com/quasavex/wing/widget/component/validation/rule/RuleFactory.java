package com.quasavex.wing.widget.component.validation.rule;

import com.quasavex.tools.account.PasswordHasher;

/**
 *
 * Rule for e-mail addresses.
 *
 */
public final class RuleFactory {

    private RuleFactory() {
    }

    /**
     * Passes an e-mail address, with the same test the account code uses; fails with message.
     */
    public static Rule create(final String message) {
        return new Rule() {
            @Override
            public boolean isValid(CharSequence text) {
                return PasswordHasher.isEmail(text.toString());
            }

            @Override
            public String getErrorMessage(CharSequence text) {
                return message;
            }
        };
    }
}
