/*
 * Base for field checks: isValid decides, and getErrorMessage, which may return null, explains a
 * failure.
 */
package com.quasavex.wing.widget.component.validation.rule;

/**
 *
 * Rule for {@link android.widget.EditText}.
 *
 */
public abstract class Rule {

    public abstract boolean isValid(CharSequence text);
    public abstract String getErrorMessage(CharSequence text);

}
