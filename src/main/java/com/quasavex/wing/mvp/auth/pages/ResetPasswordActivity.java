/*
 * Drives the reset-password screen: the phone number comes from the launching intent, one button
 * requests an SMS code, and another validates the code and new password, encrypts the password and
 * submits the reset. A one-second RxJava interval, started when the activity object is built,
 * ticks ResetPasswordCountdownAction, which counts secondsLeft down and keeps the code button
 * disabled until it reaches zero. A successful code request sets secondsLeft to countdownSeconds
 * to start that lockout. Network calls run on the io scheduler and report back on the main thread,
 * toggling the loading view through showLoading, and onDestroy stops the timer.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.network.api.usercenter.ApiException;
import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.util.CryptoUtils;
import com.quasavex.tools.util.EmptyChecker;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.ui.SignInActivity;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;
import com.quasavex.wing.widget.component.validation.Validation;
import com.quasavex.wing.widget.component.validation.ValidationPresets;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class ResetPasswordActivity extends BaseActivity {

    Validation codeValidator;
    Validation newPasswordValidator;
    Validation confirmPasswordValidator;

    private AutoCompleteEditText codeInput;
    private AutoCompleteEditText newPasswordInput;
    private AutoCompleteEditText confirmPasswordInput;
    /**
     * Length of the resend lockout in seconds; copied into secondsLeft when a code request
     * succeeds.
     */
    private final int countdownSeconds = 60;
    /**
     * Seconds left before a code can be requested again; package-private because
     * ResetPasswordCountdownAction lowers it on every tick, never below zero, and 0 means the
     * button is enabled.
     */
    int secondsLeft;
    /**
     * Subscriber wrapping the countdown action; it receives each interval tick.
     */
    private Subscriber uiUpdateSubscription;
    /**
     * Handle for the running interval, kept so onDestroy can stop the ticks.
     */
    private Subscription countdownTimer;

    /**
     * The timer starts here, before onCreate, so the first tick comes one second after
     * construction; ticks are moved to the main thread because the action touches views.
     */
    public ResetPasswordActivity() {
        secondsLeft = 0;
        uiUpdateSubscription = Subscribers.create(ResetPasswordCountdownAction.create(this));
        countdownTimer = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uiUpdateSubscription);
    }

    /**
     * Toggles the loading view only when the layout has one; the visibility change runs on the UI
     * thread, at once if already there, since callers may be on other threads.
     */
    public void showLoading(boolean flag) {
        if (findViewById(R.id.loading) != null) {
            runOnUiThread(ResetPasswordLoadingRunnable.create(this, flag));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_activity);

        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string
                .reset_password_title, TitleBarType.TYPE_BACK_NORMAL);
        // Phone number from the "phone" extra, null if the extra is absent; it is shown in a field
        // and reused for both the code request and the reset call.
        final String phone = this.getIntent().getStringExtra("phone");
        ((EditText) findViewById(R.id.movie2d_account_forget_phone)).setText(phone);

        (findViewById(R.id.return_to_login)).setOnClickListener(ResetPasswordBackClickListener.create(this));

        codeInput = (AutoCompleteEditText) findViewById(R.id.movie2d_account_forget_code);
        newPasswordInput = (AutoCompleteEditText) findViewById(R.id.movie2d_account_forget_pw1);
        confirmPasswordInput = (AutoCompleteEditText) findViewById(R.id.movie2d_account_forget_pw2);
        codeInput.setClearEnabled(true);
        newPasswordInput.setClearEnabled(true);
        confirmPasswordInput.setClearEnabled(true);
        codeValidator = ValidationPresets.smsCodeValidator(this, codeInput);
        newPasswordValidator = ValidationPresets.passwordValidator(this, newPasswordInput);
        // The submit handler consults codeValidator and newPasswordValidator, and checks the
        // confirm field by equality with the new password.
        confirmPasswordValidator = ValidationPresets.passwordValidator(this, confirmPasswordInput);
        findViewById(R.id.movie2d_account_forget_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests an SMS code for the "find" purpose with no extra parameters; the call
                // runs on the io scheduler and results arrive on the main thread.
                ApiClient.createService().sendCode(phone, "find", Collections.<String, String>emptyMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseEntity<BaseResponse>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs on subscribe, before the request is sent, so the loading view
                        // covers the whole call.
                        showLoading(true);
                    }

                    @Override
                    public void onCompleted() {
                        showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rx ends a stream with either onError or onCompleted, never both, so the
                        // loading view must be hidden here too; the raw exception text is shown.
                        showToast(e.toString());
                        showLoading(false);
                    }

                    @Override
                    public void onNext(BaseEntity<BaseResponse> baseResponseBaseEntity) {
                        handleEntity(baseResponseBaseEntity);
                    }

                    private void handleEntity(BaseEntity<BaseResponse> baseResponseBaseEntity) {
                        if (baseResponseBaseEntity.isOk()) {
                            ToastUtils.showStyledToast(ResetPasswordActivity.this, R.string.movie2d_account_login_code);
                            // Starts the lockout: one second later the button reads its label plus
                            // 59 and stays disabled until 60 ticks have passed.
                            secondsLeft = countdownSeconds;
                        } else {
                            ToastUtils.showStyledToast(ResetPasswordActivity.this, R.string.movie2d_account_login_code_fail);
                        }
                    }
                });
            }
        });


        findViewById(R.id.movie2d_account_forget_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs a valid code and new password; a mismatch with the confirm
                // field stops here with a toast before any request is built.
                if (codeValidator.isValid() && newPasswordValidator.isValid()) {
                    final String code = codeInput.getText().toString();
                    final String newPassword = newPasswordInput.getText().toString();
                    final String confirmPassword = confirmPasswordInput.getText().toString();
                    if (!newPassword.equals(confirmPassword)) {
                        showToast(getString(R.string.text_password_not_same));
                        return;
                    }

                    // A single dummy item is flat-mapped so that, under subscribeOn(io), the
                    // checks, encryption and request creation run off the main thread; each branch
                    // yields one BaseEntity stream, so the subscriber handles local rejections and
                    // server answers alike.
                    Observable.just((Object) null).flatMap(new Func1<Object, Observable<? extends BaseEntity<BaseResponse>>>() {
                        @Override
                        public Observable<BaseEntity<BaseResponse>> call(Object o) {
                            BaseEntity<BaseResponse> response = new BaseEntity<>();
                            Observable<BaseEntity<BaseResponse>> request;
                            // Checks run in order: length under 6 (e.g. "abc12" has 5 and is
                            // rejected), then an empty code, then equality; only the equality
                            // branch builds a real request, and the rejections emit a locally
                            // built entity carrying just a message.
                            if (newPassword.length() < 6) {
                                response.setRet_msg(getString(R.string.password_too_short));
                                request = Observable.just(response);
                            } else if (EmptyChecker.isEmpty(code)) {
                                response.setRet_msg(getString(R.string.toast_smscode_should_not_be_empty));
                                request = Observable.just(response);
                            } else if (newPassword.equals(confirmPassword)) {
                                // Only the encrypted form of the password is sent, produced by
                                // CryptoUtils with the fixed key string that
                                // ThirdPartyBindClickListener also uses.
                                String enc = CryptoUtils.
                                        encryptPassword(newPassword, "MIGfMA0GCSzSVJh2GLIDYPGWE6CUDQIDpHBMbIJXC2rqSLBtTVJcOlt3//BK5Qmm\r8MhocGjznxApfy+73GMhAiIA/+CnIEw2b4xD5rL0wZxhwdFBIquI2741nZBhUZMY\rckE5OYlSVLMEOHBI67+KTkRnAbMBDDkqESzedhuIGp0HiGeYYfF0eV84GgW0nYZj\rrT+8gqCjIHNXdhOtZfSWGFDT");
                                request = ApiClient.createService().resetPassword(phone, code, enc, Collections.<String, String>emptyMap());
                            } else {
                                response.setRet_msg(getString(R.string.text_password_not_same));
                                request = Observable.just(response);
                            }
                            return request;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseEntity<BaseResponse>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading(true);
                        }

                        @Override
                        public void onCompleted() {
                            showLoading(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(e.toString());
                            showLoading(false);
                        }

                        @Override
                        public void onNext(BaseEntity<BaseResponse> baseResponseBaseEntity) {
                            handleEntity(baseResponseBaseEntity);
                        }

                        private void handleEntity(BaseEntity<BaseResponse> baseResponseBaseEntity) {
                            // On success the sign-in screen is started with
                            // FLAG_ACTIVITY_CLEAR_TOP, so an existing sign-in instance in the task
                            // is brought forward and the activities above it, this one included,
                            // are finished.
                            if (baseResponseBaseEntity.isOk()) {
                                showToastRes(R.string.text_reset_password_success);
                                Intent intent = new Intent(ResetPasswordActivity.this, SignInActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                // Failure text is looked up by ErrorMessageHelper from the
                                // entity's ret_code wrapped in an ApiException.
                                showToast(ErrorMessageHelper.getInstance(ResetPasswordActivity.this)
                                        .getErrorMessage(new ApiException(baseResponseBaseEntity.getRet_code())));
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name reported to NestAgent matches the one in onPause so the start and end
        // calls pair up.
        NestAgent.onResume(this);
        NestAgent.onPageStart("ResetPasswordActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("ResetPasswordActivity");
        if (uiUpdateSubscription != null && uiUpdateSubscription.isUnsubscribed()) {
            uiUpdateSubscription.unsubscribe();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the interval before super.onDestroy so no further ticks call findViewById on a
        // destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.unsubscribe();
        }
        super.onDestroy();
    }
}
