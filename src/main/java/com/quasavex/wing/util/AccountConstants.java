package com.quasavex.wing.util;

/**
 * Values shared by the older account and game screens.
 */
public final class AccountConstants {

    /** Mail domains offered while an e-mail address is typed. */
    public static final String[] EMAIL_SUFFIXES = {"@qq.com", "@163.com", "@126.com", "@sina.com",
            "@gmail.com", "@hotmail.com", "@outlook.com", "@yahoo.com", "@sohu.com", "@139.com"};

    /** Time (ms) of the last "reset password by e-mail" request, to throttle repeats. */
    public static long emailRequestTime = 0;

    /** Video position kept while the game detail video is paused; -1 = none. */
    public static int savedPosition = -1;

    private AccountConstants() {
    }
}
