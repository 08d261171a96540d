/*
 * Adapts a SignInPresenter to ThirdPartyAuthHelper's LoginCallback. The presenter is captured at
 * creation, and each login result's credentials are passed with it to
 * SignInPresenter.startThirdPartySignIn.
 */
package com.quasavex.wing.auth.persentation;

import com.quasavex.wing.auth.ThirdPartyAuthHelper;
import com.quasavex.wing.pvrauth2.credentials.Credentials;

final class SignInResultListener implements ThirdPartyAuthHelper.LoginCallback {

    private final SignInPresenter presenter;

    private SignInResultListener(SignInPresenter presenter) {
        this.presenter = presenter;
    }
    

    public static ThirdPartyAuthHelper.LoginCallback create(SignInPresenter presenter) {
        return new SignInResultListener(presenter);
    }

    @Override
    public void onLoginResult(Credentials credential) {
        SignInPresenter.startThirdPartySignIn(presenter, credential);
    }
}
