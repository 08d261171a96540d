/*
 * Builds a rule that accepts empty text outright and otherwise passes when at least one sub-rule
 * passes.
 */
package com.quasavex.wing.widget.component.validation.rule;

/**
 *
 * A rule that acts like Or logic, which to every sub-rule.
 *
 */
public final class AnyOfRule {

    public static Rule anyOf(final Rule... rules) {

        return new Rule() {
            @Override
            public boolean isValid(CharSequence text) {
                if(text.length() == 0) {
                    // empty text is accepted
                    return true;
                } else {
                    // With no sub-rules, non-empty text always fails.
                    for (Rule r : rules) {
                        if(r.isValid(text)) {
                            return true;
                        }
                    }
                    return false;
                }
            }

            @Override
            public String getErrorMessage(CharSequence text) {
                // Returns the first failing sub-rule's message even when another sub-rule passed,
                // and null when all pass. ValidationBuilder asks for it only after isValid failed,
                // when every sub-rule has failed.
                for (Rule r : rules) {
                    if(!r.isValid(text)) {
                        return r.getErrorMessage(text);
                    }
                }
                return null;
            }
        };
    }

}
