package com.quasavex.wing.utils;

import com.quasavex.tools.config.EmailDomains;

/**
 * Character sets of Utils.generateRandomString and the e-mail domains offered on registration.
 */
public class Constant {

	/** Which character sets a random string is drawn from. */
	public enum TYPE {
		LETTER, CAPITAL, NUMBER, SIGN, LETTER_CAPITAL, LETTER_NUMBER, LETTER_CAPITAL_NUMBER, LETTER_CAPITAL_NUMBER_SIGN
	}

	public static final String[] LETTERS = "abcdefghijklmnopqrstuvwxyz".split("");
	public static final String[] CAPITALS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("");
	public static final String[] NUMBERS = "0123456789".split("");
	public static final String[] SIGNS = "~!@#$%^&*()_+-=".split("");

	public static final String[] EMAIL_SUFFIXES = EmailDomains.domains;
}
