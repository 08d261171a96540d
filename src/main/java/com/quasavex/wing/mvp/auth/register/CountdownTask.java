/*
 * Drives the resend countdown on the verification-code button. run executes once on the fragment's
 * timer thread and loops sixty times, one second apart, posting each label update to the button's
 * own thread; the last tick re-enables the button.
 */
package com.quasavex.wing.mvp.auth.register;

import com.quasavex.wing.R;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final SendCodeSubscriber subscriber;

    CountdownTask(SendCodeSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override public void run() {
        for (int i = 1; i <= 60; i++) {
            final int finalCount = i;
            subscriber.fragment.sendCodeButton.post(() -> {
                // For example, tick 1 shows the hint followed by 59; tick 60 gives 0, so the
                // number is dropped and only the hint remains.
                int countdown = 60 - finalCount;
                String countStr = "";
                if (countdown != 0) {
                    countStr = countdown + "";
                }
                subscriber.fragment.sendCodeButton.setText(
                  subscriber.fragment.getString(R.string.input_verification_code_hint)
                    + countStr);
                if (finalCount == 60) {
                    subscriber.fragment.sendCodeButton.setEnabled(true);
                }
            });

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
