/*
 * Handles the request-code button on the binding screen: once the phone validator passes, it asks
 * the server to send an SMS code for the "bind" purpose, passing the activity's bindToken under
 * "token". A successful answer shows a confirmation toast and starts the 60-second lockout that
 * ThirdPartyCountdownAction counts down.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.view.View;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.network.api.usercenter.ResponseSubscriber;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.wing.R;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ThirdPartyCodeClickListener implements View.OnClickListener {
    private final ThirdPartyAccountBindingActivity activity;

    private ThirdPartyCodeClickListener(ThirdPartyAccountBindingActivity activity) {
        super();
        this.activity = activity;
    }

    public static View.OnClickListener create(ThirdPartyAccountBindingActivity activity) {
        return new ThirdPartyCodeClickListener(activity);
    }

    public void onClick(View view) {
        // With an invalid phone number the click does nothing and no request is made.
        if (activity.phoneValidator.isValid()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", activity.bindToken);
            ApiClient.createService().sendCode(activity.phoneInput.getText().toString(), "bind", map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<BaseResponse>() {
                public void onStart() {
                    activity.showLoading(true);
                }

                public void onCompleted() {
                    activity.showLoading(false);
                }

                public void onSuccess(BaseResponse baseResponse) {
                    activity.showToast(activity.getString(R.string.movie2d_account_login_code));
                    // Starts the lockout: the next tick shows the label plus 59 and keeps the
                    // button disabled until the count reaches 0.
                    activity.secondsLeft = 60;
                }

                public void onFailure(Exception e) {
                    // The error text is resolved from the exception, falling back to the
                    // code-failed string.
                    activity.showToast(ErrorMessageHelper.getInstance(activity).resolveErrorMessage(e, activity.getString(R.string.movie2d_account_login_code_fail)));
                    activity.showLoading(false);
                }
            });
        }
    }
}
