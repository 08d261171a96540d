/*
 * Click handler that returns to the sign-in screen by building an intent for SignInActivity from
 * the held activity and starting it.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.content.Intent;
import android.view.View;

import com.quasavex.wing.auth.ui.SignInActivity;

final class ResetPasswordBackClickListener implements View.OnClickListener {
    private final ResetPasswordActivity activity;
    private ResetPasswordBackClickListener(ResetPasswordActivity _activity) {
        super();
        activity = _activity;
    }

    public static View.OnClickListener create(ResetPasswordActivity _activity) {
        return new ResetPasswordBackClickListener(_activity);
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, SignInActivity.class);
        // setFlags replaces any flags already on the intent with this single value instead of
        // adding to them.
        intent.setFlags(67108864);
        activity.startActivity(intent);
    }
}
