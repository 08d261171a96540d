package com.quasavex.wing.pcenter;

import com.quasavex.wing.R;

/**
 * One second of the wait before another reset code can be asked for: shows the seconds left on
 * the code button, and at zero lets it be pressed again.
 */
class CountDownRunnable implements Runnable {

    private final PAccountForgetPWForPhoneActivity activity;

    CountDownRunnable(PAccountForgetPWForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (--activity.countDown > 0) {
            activity.updateButton.setText(activity.countDown + "s");
            PAccountForgetPWForPhoneActivity.startCountDown(activity);
        } else {
            PAccountForgetPWForPhoneActivity.resetCountDown(activity);
            activity.canRequestCode = true;
            activity.updateButton.setClickable(true);
            activity.updateButton.setText(R.string.get_code_legacyuser);
        }
    }
}
