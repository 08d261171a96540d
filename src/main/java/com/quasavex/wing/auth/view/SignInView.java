package com.quasavex.wing.auth.view;

import com.quasavex.wing.auth.ThirdPartyAuthHelper;

/**
 * The sign-in screen as its presenter sees it.
 */
public interface SignInView {
    ThirdPartyAuthHelper getAuthHelper();

    String getAccount();

    String getPassword();

    void setLoading(boolean loading);
}
