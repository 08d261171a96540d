/*
 * Submit handler for the binding screen: it reads the code and password, encrypts the password
 * into the request map, and after its checks calls bindPhone with the activity's token. On success
 * the activity returns RESULT_OK to its caller and finishes; on failure a toast shows a resolved
 * error message, with a binding-failed text as the fallback.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.network.api.usercenter.ResponseSubscriber;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.tools.util.CryptoUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ToastUtils;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ThirdPartyBindClickListener implements View.OnClickListener {
    private final ThirdPartyAccountBindingActivity activity;

    private ThirdPartyBindClickListener(ThirdPartyAccountBindingActivity activity) {
        super();
        this.activity = activity;
    }

    public static View.OnClickListener create(ThirdPartyAccountBindingActivity activity) {
        return new ThirdPartyBindClickListener(activity);
    }

    public void onClick(View view) {
        String code = activity.codeInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        // Only the encrypted password is sent, under the "enc" key; it is encrypted on the click
        // thread, before the checks below.
        map.put("enc", CryptoUtils.encryptPassword(password, "MIGfMA0GCSzSVJh2GLIDYPGWE6CUDQIDpHBMbIJXC2rqSLBtTVJcOlt3//BK5Qmm\r8MhocGjznxApfy+73GMhAiIA/+CnIEw2b4xD5rL0wZxhwdFBIquI2741nZBhUZMY\rckE5OYlSVLMEOHBI67+KTkRnAbMBDDkqESzedhuIGp0HiGeYYfF0eV84GgW0nYZj\rrT+8gqCjIHNXdhOtZfSWGFDT"));
        // An empty code stops here with a fixed toast, before any validator runs.
        if (TextUtils.isEmpty(code)) {
            activity.showToast("验证码不能为空");
            return;
        }

        // All three validators must pass, otherwise nothing is sent.
        if (activity.phoneValidator.isValid() && (activity.passwordValidator.isValid()) && (activity.codeValidator.isValid())) {
            ApiClient.createService().bindPhone(activity.bindToken, code, map).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<BaseResponse>() {
                public void onStart() {
                    activity.showLoading(true);
                }

                public void onCompleted() {
                    activity.showLoading(false);
                }

                public void onSuccess(BaseResponse baseResponse) {
                    // The caller gets RESULT_OK through onActivityResult once this activity
                    // finishes.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

                public void onFailure(Exception e) {
                    ToastUtils.showStyledToast(activity, ErrorMessageHelper.getInstance(activity).resolveErrorMessage(e, activity.getString(R.string.binding_failed)));
                    activity.showLoading(false);
                }
            });
        }
    }
}
