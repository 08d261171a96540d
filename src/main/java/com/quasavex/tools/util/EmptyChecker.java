package com.quasavex.tools.util;

/**
 * Checks on text typed into input fields.
 */
public final class EmptyChecker {

    private EmptyChecker() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Like isEmpty, but text of only whitespace counts as empty too.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * True when the text holds anything besides ASCII letters and digits, for example Chinese
     * characters or punctuation.
     */
    public static boolean isIllegalString(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every character is an ASCII digit; empty text counts as numeric.
     */
    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text holds a character outside printable ASCII, which plain-text fields do not
     * accept.
     */
    public static boolean needsEncoding(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7E) {
                return true;
            }
        }
        return false;
    }
}
