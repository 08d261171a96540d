/*
 * Per-tick countdown step for ResetPasswordActivity's interval timer: it lowers secondsLeft and
 * updates the code button's enabled state and label.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.widget.Button;

import com.quasavex.wing.R;

import rx.functions.Action1;

final class ResetPasswordCountdownAction implements Action1 {

    private final ResetPasswordActivity activity;

    private ResetPasswordCountdownAction(ResetPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    public static Action1 create(ResetPasswordActivity activity) {
        return new ResetPasswordCountdownAction(activity);
    }

    public void call(Object o) {
        // Floored at 0, so idle ticks leave it at 0: 3 becomes 2 and the button is disabled with
        // the label followed by 2, while 0 stays 0 and enables the button with its plain label.
        activity.secondsLeft = Math.max(0, activity.secondsLeft - 1);
        activity.findViewById(R.id.movie2d_account_forget_update).setEnabled(activity.secondsLeft == 0);
        ((Button) activity.findViewById(R.id.movie2d_account_forget_update)).setText(activity.secondsLeft == 0 ? activity.getString(R.string.movie2d_account_forget_update) : (activity.getString(R.string.movie2d_account_forget_update) + String.valueOf(activity.secondsLeft)));
    }
}
