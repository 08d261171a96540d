package com.quasavex.wing.pcenter;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.view.View;

import com.quasavex.tools.account.AccountUtils;

/**
 * Signs out: removes the account (the one both app generations share) and closes the page.
 */
class LogoutClickListener implements View.OnClickListener {

    private final PAccountDisplayActivity activity;

    LogoutClickListener(PAccountDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountUtils.removeAccount(activity, new AccountManagerCallback() {
            @Override
            public void run(AccountManagerFuture future) {
                activity.setResult(android.app.Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
