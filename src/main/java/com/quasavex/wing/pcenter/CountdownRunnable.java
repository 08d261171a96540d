package com.quasavex.wing.pcenter;

import com.quasavex.wing.R;

/**
 * One second of the wait before another binding code can be asked for.
 */
class CountdownRunnable implements Runnable {

    private final PAccountThirdPartyBindingPhone activity;

    CountdownRunnable(PAccountThirdPartyBindingPhone activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (--activity.countdownSeconds > 0) {
            activity.sendCodeButton.setText(activity.countdownSeconds + "s");
            PAccountThirdPartyBindingPhone.scheduleCountdownTick(activity);
        } else {
            PAccountThirdPartyBindingPhone.resetCountdown(activity);
            activity.canSendCode = true;
            activity.sendCodeButton.setClickable(true);
            activity.sendCodeButton.setText(R.string.get_code_legacyuser);
        }
    }
}
