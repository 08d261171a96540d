/*
 * Countdown step run on each interval tick of ThirdPartyAccountBindingActivity: it lowers
 * secondsLeft by one, never below zero, and updates the code button.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.widget.Button;

import com.quasavex.wing.R;

import rx.functions.Action1;

final class ThirdPartyCountdownAction implements Action1 {
    private final ThirdPartyAccountBindingActivity activity;

    private ThirdPartyCountdownAction(ThirdPartyAccountBindingActivity activity) {
        super();
        this.activity = activity;
    }

    public static Action1 create(ThirdPartyAccountBindingActivity activity) {
        return new ThirdPartyCountdownAction(activity);
    }

    public void call(Object o) {
        // At 0 the button is enabled with its plain label; above 0 it is disabled and the seconds
        // are appended, so 45 gives the label followed by 45, using the same label string as the
        // reset screen.
        activity.secondsLeft = Math.max(0, activity.secondsLeft - 1);
        activity.findViewById(R.id.movie2d_account_login_time).setEnabled(activity.secondsLeft == 0);
        ((Button) activity.findViewById(R.id.movie2d_account_login_time)).setText(activity.secondsLeft == 0 ? activity.getString(R.string.movie2d_account_forget_update) : (activity.getString(R.string.movie2d_account_forget_update) + String.valueOf(activity.secondsLeft)));
    }
}
