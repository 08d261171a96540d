/*
 * Handles the send-code response for a PhoneRegisterFragment by reaching into that fragment's
 * fields. On success it disables the send button and starts a CountdownTask at once on the
 * fragment's timer. On failure it shows a resolved error message, and the loading view is hidden
 * on completion or failure.
 */
package com.quasavex.wing.mvp.auth.register;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.usercenter.ResponseSubscriber;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ToastUtils;

class SendCodeSubscriber extends ResponseSubscriber<BaseResponse> {

    final PhoneRegisterFragment fragment;

    SendCodeSubscriber(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onCompleted() {
        fragment.showLoading(false);
    }

    @Override public void onSuccess(BaseResponse result) {
        fragment.sendCodeButton.setEnabled(false);
        // countdown thread
        fragment.countdownTask = new CountdownTask(this);
        // A delay of 0 runs the countdown immediately, and the task re-enables the button after
        // its sixty ticks.
        fragment.countdownTimer.schedule(fragment.countdownTask, 0);
        ToastUtils.showStyledToast(fragment.getActivity(), R.string.movie2d_account_login_code);
    }

    @Override public void onFailure(Exception e) {
        // Skipped when the fragment has no activity, since getString and the toast depend on one;
        // the code-fail string is passed as the fallback message.
        if (fragment.getActivity() != null) {
            fragment.hostActivity.showToast(
              ErrorMessageHelper.getInstance(fragment.getActivity()).resolveErrorMessage(e,
                fragment.getString(R.string.movie2d_account_login_code_fail)));
            fragment.showLoading(false);
        }
    }
}
