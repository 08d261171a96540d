/*
 * Collects a phone number, an SMS code and two password entries, then registers the user. Text
 * watchers record which of the four fields hold text, and the register button is enabled only when
 * all of them do. The send-code button validates the phone number and subscribes a
 * SendCodeSubscriber; on success that subscriber disables the button and schedules a CountdownTask
 * on this fragment's timer, and both read and write the button, timer and task fields directly.
 * The register button checks the validators, the agreement checkbox and the password match before
 * posting a hashed password with the phone and code, and a loading view is shown around each
 * request.
 */
package com.quasavex.wing.mvp.auth.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.usercenter.ApiClient;
import com.quasavex.network.api.usercenter.ApiException;
import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.auth.pages.UserAgreementActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;
import com.quasavex.wing.widget.component.validation.Validation;
import com.quasavex.wing.widget.component.validation.ValidationPresets;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class PhoneRegisterFragment extends BaseFragment {

    ErrorMessageHelper errorHelper;

    /**
     * Runs when the fragment leaves its activity: it cancels the shared timer and any countdown
     * task set by SendCodeSubscriber, then clears the task reference.
     */
    @Override public void onDetach() {
        super.onDetach();
        countdownTimer.cancel();
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Set by SendCodeSubscriber after a successful send; null before the first send and after
     * detach.
     */
    TimerTask countdownTask;

    /**
     * One timer per fragment instance, created along with it; scheduled countdown tasks run on the
     * timer's own background thread.
     */
    Timer countdownTimer = new Timer();

    public PhoneRegisterFragment() {}

    public static PhoneRegisterFragment newInstance() {
        PhoneRegisterFragment f = new PhoneRegisterFragment();
        return f;
    }

    AutoCompleteEditText nameField;
    AutoCompleteEditText codeField;
    AutoCompleteEditText passwordField;
    AutoCompleteEditText confirmPasswordField;
    Validation nameValidator;
    Validation passwordValidator;
    Validation confirmValidator;
    Validation codeValidator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View v = inflater.inflate(R.layout.fragment_register_by_phone, container, false);
        errorHelper = ErrorMessageHelper.getInstance(getContext());
        return v;
    }

    /**
     * Posts the visibility change to the UI thread, so request callbacks can call it. It does
     * nothing when the fragment has no activity or the activity's layout has no loading view.
     */
    public void showLoading(boolean loading) {
        Activity activity = getActivity();
        if (activity != null && activity.findViewById(R.id.loading) != null) {
            activity.runOnUiThread(
              () -> activity.findViewById(R.id.loading)
                .setVisibility(loading ? View.VISIBLE : View.GONE));
        }
    }

    Button registerButton;
    Button sendCodeButton;
    CheckBox agreementCheckBox;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerButton = (Button) view.findViewById(R.id.movie2d_account_login_register);
        sendCodeButton = (Button) view.findViewById(R.id.movie2d_account_login_time);
        agreementCheckBox = (CheckBox) view.findViewById(R.id.agreement_checkbox);

        nameField = (AutoCompleteEditText) view.findViewById(R.id.movie2d_account_login_name);
        codeField = (AutoCompleteEditText) view.findViewById(R.id.movie2d_account_login_code);
        passwordField = (AutoCompleteEditText) view.findViewById(R.id.movie2d_account_login_pw);
        confirmPasswordField = (AutoCompleteEditText) view.findViewById(R.id.movie2d_account_affirm_pw);

        // Registration later checks the phone, code and password validators before anything is
        // sent.
        nameValidator = ValidationPresets.phoneValidator(baseActivity, nameField);
        passwordValidator = ValidationPresets.passwordValidator(baseActivity, passwordField);
        confirmValidator = ValidationPresets.passwordValidator(baseActivity, confirmPasswordField);
        codeValidator = ValidationPresets.smsCodeValidator(baseActivity, codeField);

        // Indexes 0 to 3 are slots in fieldFilled, and updateRegisterButton requires all four
        // slots to be set.
        watchField(nameField, 0);
        watchField(codeField, 1);
        watchField(passwordField, 2);
        watchField(confirmPasswordField, 3);

        nameField.setClearEnabled(true);
        codeField.setClearEnabled(true);
        passwordField.setClearEnabled(true);
        confirmPasswordField.setClearEnabled(true);

        view.findViewById(R.id.return_to_login).setOnClickListener(v -> getActivity().finish());

        view.findViewById(R.id.user_service_textview).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), UserAgreementActivity.class));
        });

        // Nothing is sent, and no loading view is shown, when the phone number fails validation.
        // The request runs on the io scheduler, and its result reaches SendCodeSubscriber on the
        // main thread.
        sendCodeButton.setOnClickListener(v -> {
            String account = nameField.getText().toString();
            Map<String, String> headers = new HashMap<>();
            if (nameValidator.isValid()) {
                showLoading(true);
                ApiClient.createService()
                  .sendCode(account, "register", headers)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new SendCodeSubscriber(this));
            }
        });

        registerButton.setOnClickListener(v -> {
            String name = nameField.getText().toString();
            String code = codeField.getText().toString();
            String password = passwordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();

            // Checks run in order: validators first, then the agreement checkbox, then the
            // password confirmation. A missing agreement or a mismatch shows a toast and stops
            // there without a request.
            if (nameValidator.isValid() && codeValidator.isValid() && passwordValidator.isValid()) {
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showStyledToast(getActivity(), R.string.error_not_agree_service_agreement);
                } else if (TextUtils.isEmpty(confirmPassword) || !confirmPassword.equals(password)) {
                    hostActivity.showToast("两次密码不一致");
                    confirmPasswordField.requestFocus();
                } else {
                    showLoading(true);
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", name);
                    params.put("code", code);

                    // The password is passed through PasswordHasher.hash before sending, while the
                    // phone and code travel in the params map.
                    ApiClient.createService()
                      .registerUser(PasswordHasher.hash(password), params)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(Subscribers.create(result -> {
                          BaseEntity data = (BaseEntity) result;
                          // On an ok result the activity is closed. Otherwise the ret code is
                          // wrapped in an ApiException so ErrorMessageHelper can map it, with the
                          // default register message as fallback; the toast is skipped when the
                          // fragment has no activity.
                          if (data.isOk()) {
                              ToastUtils.showStyledToast(getContext(), "注册成功");
                              baseActivity.finish();
                          } else {
                              if (getActivity() != null) {
                                  hostActivity.showToast(
                                    ErrorMessageHelper.getInstance(getActivity())
                                      .resolveErrorMessage(
                                        new ApiException(data.getRet_code()),
                                        getString(R.string.default_error_msg_register)));
                              }
                          }
                      }, error -> {
                          // Errors hide the loading view here; on the normal path the completion
                          // callback hides it instead.
                          hostActivity.showToast(errorHelper.getErrorMessage((Exception) error));
                          showLoading(false);
                      }, () -> {
                          showLoading(false);
                      }));
                }
            }
        });
    }

    // 1 when the field at that index has text, else 0
    private int[] fieldFilled = new int[4];

    /**
     * The index selects which fieldFilled slot this field writes, and each edit recomputes the
     * register button state.
     */
    public void watchField(EditText field, final int index) {
        field.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                // Any non-empty text counts, including spaces; clearing the field drops the slot
                // back to 0.
                fieldFilled[index] = s.length() == 0 ? 0 : 1;
                updateRegisterButton();
            }
        });
    }

    /**
     * Example: with phone, code and password filled but confirmation empty, the slots are 1,1,1,0,
     * so the button is disabled and grey. Typing into the confirmation sets all four to 1, which
     * enables the button and turns its text white.
     */
    public void updateRegisterButton() {
        boolean result = fieldFilled[0] == 1
          && fieldFilled[1] == 1
          && fieldFilled[2] == 1
          && fieldFilled[3] == 1;

        registerButton.setEnabled(result);

        if (result) {
            registerButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            registerButton.setTextColor(getResources().getColor(R.color.custom_gray));
        }
    }
}
