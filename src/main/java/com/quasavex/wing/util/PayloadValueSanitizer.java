package com.quasavex.wing.util;

/**
 * Cleans a string value taken from a server or push payload: null stays null, surrounding white
 * space and the literal "null" are dropped.
 */
public final class PayloadValueSanitizer {

    private PayloadValueSanitizer() {
    }

    public static String sanitize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return "null".equalsIgnoreCase(trimmed) ? "" : trimmed;
    }
}
