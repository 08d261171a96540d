/*
 * Rule that passes text whose length lies within inclusive bounds, with separate messages for too
 * short and too long.
 */
package com.quasavex.wing.widget.component.validation.rule;

/**
 *
 * Check text length.
 *
 */
public class LengthRule extends Rule {

    private int minLength = 0;
    private int maxLength = Integer.MAX_VALUE;

    private String tooShortMessage;
    private String tooLongMessage;


    public LengthRule(int min, int max, String too_short_message, String too_long_message) {
        // A negative minimum, or a minimum above the maximum, is refused at construction.
        if(min > max || min < 0)
            throw new IllegalArgumentException();
        this.minLength = min;
        this.maxLength = max;
        this.tooShortMessage = too_short_message;
        this.tooLongMessage = too_long_message;

    }


    @Override
    public boolean isValid(CharSequence text) {
        // Both bounds are inclusive: with 6 and 20, lengths 6 and 20 pass while 5 and 21 fail.
        if(text.length() > maxLength
                || text.length() < minLength)
            return false;
        return true;
    }

    @Override
    public String getErrorMessage(CharSequence text) {
        // Too-short is checked first; within bounds the message is null.
        if(text.length() < minLength)
            return tooShortMessage;
        if(text.length() > maxLength)
            return tooLongMessage;
        return null;
    }
}
