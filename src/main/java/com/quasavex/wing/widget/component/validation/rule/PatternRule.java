/*
 * Rule that passes text the given regular expression matches in full, reporting one fixed message
 * on failure.
 */
package com.quasavex.wing.widget.component.validation.rule;

import java.util.regex.Pattern;

/**
 *
 * Check if text matches pattern.
 *
 */
public class PatternRule extends Rule {

    private Pattern pattern;
    private String message;

    public PatternRule(Pattern pattern, String validationFailedMessage) {
        super();
        this.pattern = pattern;
        this.message = validationFailedMessage;
    }

    @Override
    public boolean isValid(CharSequence text) {
        // matches() requires the whole text to fit the pattern, not just a part of it.
        if(this.pattern.matcher(text).matches()) {
            return true;
        }
        return false;
    }

    @Override
    public String getErrorMessage(CharSequence text) {
        // The message does not depend on the text.
        return this.message;
    }

}
