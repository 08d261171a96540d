package com.quasavex.tools.config;

/**
 * Mail domains offered when an e-mail address is typed, from the '@' on.
 */
public final class EmailDomains {
    public static final String[] domains = {
            "@qq.com", "@163.com", "@126.com", "@sina.com", "@gmail.com", "@outlook.com", "@hotmail.com"
    };

    private EmailDomains() {
    }
}
