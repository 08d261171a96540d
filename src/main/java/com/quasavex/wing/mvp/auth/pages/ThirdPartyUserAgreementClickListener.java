/*
 * Click handler for the user agreement link on the binding screen; each click starts
 * UserAgreementActivity on top of the held activity, which stays in the back stack with its
 * inputs.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.content.Intent;
import android.view.View;

final class ThirdPartyUserAgreementClickListener implements View.OnClickListener {
    private final ThirdPartyAccountBindingActivity activity;

    private ThirdPartyUserAgreementClickListener(ThirdPartyAccountBindingActivity activity) {
        super();
        this.activity = activity;
    }

    public static View.OnClickListener create(ThirdPartyAccountBindingActivity activity) {
        return new ThirdPartyUserAgreementClickListener(activity);
    }

    public void onClick(View view) {
        activity.startActivity(new Intent(activity, UserAgreementActivity.class));
    }
}
