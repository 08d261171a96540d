/*
 * Lets a user who forgot the password pick either the phone path or the email path, each checked
 * first by its field validator and then run as an RxJava chain on the io scheduler with results
 * delivered on the main thread. The phone path checks that an account exists for the number and,
 * on success, opens ResetPasswordActivity carrying the phone. The email path checks that the
 * account exists and, only if that check passes, asks the server to send a reset email, then shows
 * a confirm dialog. A loading view is shown when a subscription starts and hidden when it
 * finishes, both on success and on error. Each Next button is enabled only while its field holds
 * text.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.network.api.usercenter.ApiException;
import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.nest.NestAgent;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.tools.config.EmailDomains;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;
import com.quasavex.wing.widget.component.autocomplete.EmailTokenizer;
import com.quasavex.wing.widget.component.autocomplete.ValidationTextWatcher;
import com.quasavex.wing.widget.component.validation.Validation;
import com.quasavex.wing.widget.component.validation.ValidationPresets;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FindPasswordActivity extends BaseActivity {

    /**
     * The validators are bound to their fields in onCreate. Each click handler calls isValid
     * first, and an invalid field sends no request.
     */
    Validation emailValidator;
    Validation phoneValidator;
    AutoCompleteEditText phoneInput;
    AutoCompleteEditText emailInput;
    ErrorMessageHelper errorMessageFactory;
    Button nextPhoneButton;
    Button nextEmailButton;

    /**
     * Does nothing if the layout has no loading view. The static helper relies on that check,
     * because it dereferences the view without testing it. The toggle runs through runOnUiThread,
     * so callers on any thread can use it.
     */
    public void showLoading(boolean isLoading) {
        if (findViewById(R.id.loading) == null) {
            return;
        }
        runOnUiThread(FindPasswordLoadingRunnable.create(this, isLoading));
    }

    // Runs on the UI thread to toggle the loading view.
    static void showLoading(FindPasswordActivity activity, boolean isLoading) {
        activity.findViewById(R.id.loading).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    // Filter of both recovery paths: only non-empty input goes on to the server.
    static Boolean isNonEmpty(String text) {
        return text.length() != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_activity_find_password, TitleBarType.TYPE_BACK_NORMAL);
        // Turns API failures and server return codes into user-facing text for the toasts below.
        errorMessageFactory = ErrorMessageHelper.getInstance(this);
        phoneInput = (AutoCompleteEditText) findViewById(R.id.find_password_by_phone);
        emailInput = (AutoCompleteEditText) findViewById(R.id.find_password_by_email);
        phoneValidator = ValidationPresets.phoneValidator(this, phoneInput);
        emailValidator = ValidationPresets.emailValidator(this, emailInput);

        // Enables the phone Next button only while the field is non-empty. The watchers read the
        // button fields when the event fires, and those fields are assigned further down in this
        // method.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nextPhoneButton.setEnabled(s != null && s.length() > 0);
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nextEmailButton.setEnabled(s != null && s.length() > 0);
            }
        });

        phoneInput.addTextChangedListener(new ValidationTextWatcher(0, phoneInput));
        phoneInput.setClearEnabled(true);

        // Suggests email domains from EmailDomains.domains in a dropdown on a transparent black
        // background.
        ArrayAdapter<String> emailAdapter = new ArrayAdapter<>(this, R.layout.email_prompt, EmailDomains.domains);
        emailInput.addTextChangedListener(new ValidationTextWatcher(0, emailInput));
        emailInput.setDropDownBackgroundResource(R.color.popup_transparent_black);
        emailInput.setAdapter(emailAdapter);
        emailInput.setTokenizer(new EmailTokenizer());
        // The dropdown is 1000 px high and only appears once at least 5 characters have been
        // typed.
        emailInput.setDropDownHeight(1000);
        emailInput.setThreshold(5);
        emailInput.setClearEnabled(true);
        emailInput.enableEmailAutoComplete(true);
        nextPhoneButton = (Button) findViewById(R.id.next_step_btn_by_phone);
        nextEmailButton = (Button) findViewById(R.id.next_step_btn_by_email);
        // The captured phone text travels through the whole chain and is reused when
        // ResetPasswordActivity is opened.
        nextPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                if (!phoneValidator.isValid()) {
                    return;
                }
                // The filter can drop the value, in which case onNext never runs and only
                // onCompleted fires, which hides the loading view. Otherwise checkPhoneExists runs
                // off the main thread and the subscriber handles its result on the main thread.
                Observable.just(phone).filter(FindPasswordStringMapper.getInstance())
                        .flatMap(checkPhoneExists())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseEntity<BaseResponse>>() {
                            @Override
                            public void onNext(BaseEntity<BaseResponse> result) {
                                handleResetCheck(result);
                            }

                            // Runs when subscribe is called, before any network work starts, so
                            // the loading view appears at once.
                            @Override
                            public void onStart() {
                                super.onStart();
                                showLoading(true);
                            }

                            @Override
                            public void onCompleted() {

                                showLoading(false);
                            }

                            // In RxJava, onCompleted does not follow onError, so it is called here
                            // by hand to hide the loading view.
                            @Override
                            public void onError(Throwable e) {
                                showToast(errorMessageFactory.getErrorMessage(new ApiException(e)));
                                this.onCompleted();
                            }

                            // A positive result opens the reset screen with the "phone" extra. A
                            // negative result, including the locally built "failed" entity, shows
                            // the message mapped from its return code.
                            private void handleResetCheck(BaseEntity<BaseResponse> result) {
                                if (result.isOk()) {
                                    Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                } else {
                                    showToast(ErrorMessageHelper.getInstance(FindPasswordActivity.this).getErrorMessage(new ApiException(result.getRet_code())));
                                }
                                // Hides the loading view as soon as the result is handled. The
                                // real onCompleted that follows hides it again, which does no
                                // harm.
                                this.onCompleted();
                            }

                        });
            }

            // A string that PasswordHasher does not accept as a phone number never reaches the
            // server. It becomes a local entity with return code "failed" and a not-a-phone-number
            // message, so both bad input and server errors reach the subscriber by the same path.
            private Func1<String, Observable<BaseEntity<BaseResponse>>> checkPhoneExists() {
                return new Func1<String, Observable<BaseEntity<BaseResponse>>>() {
                    @Override
                    public Observable<BaseEntity<BaseResponse>> call(String phone) {
                        Observable<BaseEntity<BaseResponse>> result;
                        if (!PasswordHasher.isPhoneNumber(phone)) {
                            BaseEntity<BaseResponse> empty = new BaseEntity<>();
                            empty.setRet_code("failed");
                            empty.setRet_msg(getString(R.string.toast_msg_not_phone_number));
                            result = Observable.just(empty);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("phone", phone);
                            result = ApiClient.createService().checkUserExistByPhoneOrEmail(map);
                        }
                        return result;
                    }
                };
            }
        });

        // The email is captured as final so that requestPasswordReset can send it after the
        // existence check.
        nextEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = emailInput.getText().toString();
                if (!emailValidator.isValid()) {
                    return;
                }

                // The steps run in this order: filter, then the existence check, then the reset
                // request. The second flatMap only contacts the server when the first result is
                // OK, so an unknown or malformed email never triggers a reset email.
                Observable.just(email).filter(FindPasswordSecondMapper.getInstance())
                        .flatMap(checkEmailExists())
                        .flatMap(requestPasswordReset(email))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseEntity<BaseResponse>>() {
                            @Override
                            public void onNext(BaseEntity<BaseResponse> result) {
                                handleEmailResult(result);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                showLoading(true);
                            }

                            @Override
                            public void onCompleted() {
                                showLoading(false);
                            }

                            // Unlike the phone path, the error is wrapped in a RuntimeException
                            // rather than an ApiException before it is mapped to text.
                            @Override
                            public void onError(Throwable e) {
                                showToast(errorMessageFactory.getErrorMessage(new RuntimeException(e)));
                                this.onCompleted();
                            }

                            // OK means the reset request succeeded, and a confirm dialog tells the
                            // user to check their email. Any failure shows a toast resolved from
                            // the return code, with the email_not_actived string also passed to
                            // resolveErrorMessage.
                            private void handleEmailResult(BaseEntity<BaseResponse> result) {
                                if (result.isOk()) {
                                    showCustomDialog(getString(R.string.confirm_dialog_msg_email), null,
                                            CustomDialogType.CUSTOM_DIALOG_TYPE_CONFIRM);
                                } else {
                                    showToast(ErrorMessageHelper.getInstance(FindPasswordActivity.this)
                                            .resolveErrorMessage(new ApiException(result.getRet_code()),
                                                    getString(R.string.email_not_actived)));
                                }
                                this.onCompleted();
                            }

                        });
            }

            // Mirrors checkPhoneExists: input that is not an email becomes a local "failed" entity
            // with a not-an-email message, and valid input is sent to the server under the "email"
            // key.
            private Func1<String, Observable<BaseEntity<BaseResponse>>> checkEmailExists() {
                return new Func1<String, Observable<BaseEntity<BaseResponse>>>() {


                    @Override
                    public Observable<BaseEntity<BaseResponse>> call(String email) {
                        Observable<BaseEntity<BaseResponse>> result;
                        if (!PasswordHasher.isEmail(email)) {
                            BaseEntity<BaseResponse> empty = new BaseEntity<>();
                            empty.setRet_code("failed");
                            empty.setRet_msg(getString(R.string.toast_msg_not_email));
                            result = Observable.just(empty);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("email", email);
                            result = ApiClient.createService().checkUserExistByPhoneOrEmail(map);
                        }
                        return result;
                    }

                };
            }

            // Passes a failed check straight through, so the subscriber sees the original failure.
            // Only an OK check is replaced by the server's reset response.
            private Func1<BaseEntity<BaseResponse>, Observable<BaseEntity<BaseResponse>>> requestPasswordReset(final String email) {
                return new Func1<BaseEntity<BaseResponse>, Observable<BaseEntity<BaseResponse>>>() {
                    @Override
                    public Observable<BaseEntity<BaseResponse>> call(BaseEntity<BaseResponse> baseEntity) {
                        Observable<BaseEntity<BaseResponse>> result;
                        // For example, if the check returns "failed" for an unregistered address,
                        // that same entity reaches handleEmailResult and resetPassword is never
                        // called.
                        if (baseEntity.isOk()) {
                            result = ApiClient.createService()
                                    .resetPassword(email);
                        } else {
                            result = Observable.just(baseEntity);
                        }
                        return result;
                    }
                };
            }
        });
    }

    /**
     * Page tracking is paired with onPause: "FindPasswordActivity" starts here and ends there, so
     * the two calls must stay together.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("FindPasswordActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("FindPasswordActivity");
    }
}
