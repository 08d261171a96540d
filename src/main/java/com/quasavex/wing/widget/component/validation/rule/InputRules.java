package com.quasavex.wing.widget.component.validation.rule;

import com.quasavex.tools.account.PasswordHasher;

/**
 *
 * Rule for phone numbers.
 *
 */
public final class InputRules {

    private InputRules() {
    }

    /**
     * Passes a mobile phone number, with the same test the account code uses; fails with message.
     */
    public static Rule required(final String message) {
        return new Rule() {
            @Override
            public boolean isValid(CharSequence text) {
                return PasswordHasher.isPhoneNumber(text.toString());
            }

            @Override
            public String getErrorMessage(CharSequence text) {
                return message;
            }
        };
    }
}
