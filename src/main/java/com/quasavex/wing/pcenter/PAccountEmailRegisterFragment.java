/*
 * Shows an e-mail registration form in an Android Fragment, checks the input locally when the
 * register button is tapped, and posts it to the "registerUser" endpoint. onCreate stores the host
 * activity as context before onCreateView finds the views and attaches the text watchers. onClick
 * then reads those same views, so it depends on both having run first. The reply comes back
 * through RegisterCallback. It closes the loading dialog that onClick opened, then either shows a
 * confirmation dialog or turns a field red and shows a toast picked by error code. Both dialogs
 * live in fields that the fragment and the callback read and write.
 */
package com.quasavex.wing.pcenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ButtonStateWatcher;
import com.quasavex.wing.utils.Constant;
import com.quasavex.wing.util.FormatCheckWatcher;
import com.quasavex.wing.util.LengthTextWatcher;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.widget.TransparentDialog;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;
import com.quasavex.wing.widget.component.autocomplete.EmailTokenizer;

/**
 * One listener handles every clickable view here, including the affirm button of the result
 * dialog, so onClick tells them apart by view id.
 */
public class PAccountEmailRegisterFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    AutoCompleteEditText emailEditText;
    AutoCompleteEditText nicknameEditText;
    AutoCompleteEditText passwordEditText;
    AutoCompleteEditText passwordReinputEditText;

    private Button registerButton;
    private TextView returnToLoginView;

    private CheckBox agreementCheckBox;
    private TextView userServiceTextView;

    /**
     * Created by RegisterCallback after a successful registration, dismissed by the affirm click,
     * and set back to null by ResultDialogDismissListener.
     */
    TransparentDialog resultDialog;


    /**
     * A new loading dialog is made for each submit; the callback dismisses it and sets it to null,
     * and onDestroyView dismisses it if it is still showing.
     */
    Dialog loadingDialog;
    VideoWebAPI profileWebAPI = new VideoWebAPI();
    /**
     * Stays null until onCreate sets it to the host activity.
     */
    Context context = null;

    /**
     * Passed with every request; through RegisterCallback.instance it keeps a strong reference to
     * this fragment until the reply arrives.
     */
    ICallBack callBack = new RegisterCallback(this);

    /**
     * Pairs a toast with red text; the text stays red until the next register tap turns it white
     * again.
     */
    final void showInputError(EditText edit, int id) {
        ToastUtil.showWithBackground(context, id, R.drawable.point_bg);
        edit.setTextColor(Color.RED);
    }

    @Override
    public void onClick(View view) {
        // All fields go back to white first, so only the fields that fail this attempt end up red.
        if (view.getId() == R.id.email_register_button) {
            emailEditText.setTextColor(Color.WHITE);
            nicknameEditText.setTextColor(Color.WHITE);
            passwordEditText.setTextColor(Color.WHITE);
            passwordReinputEditText.setTextColor(Color.WHITE);

            // The first failing check wins and the rest are skipped; for example, "abc" has no
            // "@", so only the e-mail toast shows and the passwords are not looked at.
            if (null == emailEditText.getText().toString() || 0 == emailEditText.getText().toString().length() || !emailEditText.getText().toString().contains("@")) {
                showInputError(emailEditText, R.string.input_email_text);
            } else if (null == passwordEditText.getText().toString() || passwordEditText.getText().toString().length() < 6 || passwordEditText.getText().toString().length() > 12) {
                showInputError(passwordEditText, R.string.movie2d_account_register_fail_password_short);
            } else if (passwordReinputEditText.getText().toString() == null || passwordReinputEditText.getText().toString().length() < 6 || passwordReinputEditText.getText().toString().length() > 12) {
                showInputError(passwordReinputEditText, R.string.movie2d_account_register_fail_password_short);
            } else if (!passwordEditText.getText().toString().equals(passwordReinputEditText.getText().toString())) {
                passwordEditText.setTextColor(Color.RED);
                passwordReinputEditText.setTextColor(Color.RED);
                ToastUtil.showWithBackground(context, R.string.movie2d_account_register_fail_password_different, R.drawable.point_bg);
            } else if (!agreementCheckBox.isChecked()) {
                ToastUtil.show(context, R.string.error_not_agree_service_agreement);
            } else {
                // Shown before the request so the user sees progress; RegisterCallback dismisses
                // it whatever the outcome.
                loadingDialog = BaseActivity.createLoadingDialog(context);
                loadingDialog.show();
                RequestParams params = new RequestParams();
                params.put("apikey", WebDefine.API_KEY);
                params.put("email", emailEditText.getText().toString());
                params.put("username", nicknameEditText.getText().toString());
                params.put("password", passwordEditText.getText().toString());
                // The "register" tag is passed back to the callback as its type, and
                // RegisterCallback acts only on that tag.
                profileWebAPI.httpClient.request(WebDefine.BASE_URL + "registerUser", params, "register", callBack);
            }
        } else if (view.getId() == R.id.return_to_login) {
            // The calling activity gets RESULT_CANCELED, so it learns that registration was
            // abandoned, not finished.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else if (view.getId() == R.id.affirm_button) {
            // Guards against a tap after the dialog has already been dismissed and set to null.
            if (null != resultDialog) {
                resultDialog.dismiss();
            }
        } else if (view.getId() == R.id.user_service_textview) {
            Activity activity = getActivity();
            activity.startActivity(new Intent(activity, PAccountUserServiceAgreement.class));
        } else if (view.getId() == R.id.agreement_checkbox) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, and the finished view is returned at the end of this
        // method.
        rootView = inflater.inflate(R.layout.movie2d_account_register_email, null);
        // Suggests the suffixes from Constant.EMAIL_SUFFIXES in the e-mail field, using the
        // email_prompt item layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context, R.layout.email_prompt, Constant.EMAIL_SUFFIXES);

        emailEditText = (AutoCompleteEditText) rootView.findViewById(R.id.email_input_edittext);

        emailEditText.addTextChangedListener(new FormatCheckWatcher(emailEditText));

        emailEditText.setAdapter(adapter);
        emailEditText.setDropDownBackgroundResource(R.color.popup_transparent_black);
        emailEditText.setTokenizer(new EmailTokenizer());
        emailEditText.setDropDownHeight(1000);

        // Suggestions appear only once at least 5 characters are typed.
        emailEditText.setThreshold(5);
        emailEditText.setClearEnabled(true);
        emailEditText.enableEmailAutoComplete(true);

        passwordEditText = (AutoCompleteEditText) rootView.findViewById(R.id.password_input_edittext);
        passwordEditText.setClearEnabled(true);
        passwordEditText.addTextChangedListener(new LengthTextWatcher(12, passwordEditText, getActivity()));
        passwordEditText.addTextChangedListener(new FormatCheckWatcher(3, passwordEditText, getActivity(), R.string.password_error));

        passwordReinputEditText = (AutoCompleteEditText) rootView.findViewById(R.id.password_reinput_edittext);
        passwordReinputEditText.setClearEnabled(true);
        // The re-entry field gets the same length and format watchers as the password field, so
        // both fields react alike while typing.
        passwordReinputEditText.addTextChangedListener(new LengthTextWatcher(12, passwordReinputEditText, getActivity()));
        passwordReinputEditText.addTextChangedListener(new FormatCheckWatcher(3, passwordReinputEditText, getActivity(), R.string.password_error));

        nicknameEditText = (AutoCompleteEditText) rootView.findViewById(R.id.nickname_input_edittext);
        nicknameEditText.setClearEnabled(true);
        // The nickname gets a limit of 30 for its length watcher, unlike 12 for the passwords.
        nicknameEditText.addTextChangedListener(new LengthTextWatcher(30, nicknameEditText, getActivity()));
        nicknameEditText.addTextChangedListener(new FormatCheckWatcher(nicknameEditText));

        registerButton = (Button) rootView.findViewById(R.id.email_register_button);
        registerButton.setOnClickListener(this);

        returnToLoginView = (TextView) rootView.findViewById(R.id.return_to_login);
        returnToLoginView.setOnClickListener(this);


        // Each of the three fields gets its own ButtonStateWatcher over the same trio, so a change
        // in any of them updates the register button; the nickname is not in the trio.
        emailEditText.addTextChangedListener(new ButtonStateWatcher(registerButton, emailEditText, passwordEditText, passwordReinputEditText));
        passwordEditText.addTextChangedListener(new ButtonStateWatcher(registerButton, emailEditText, passwordEditText, passwordReinputEditText));
        passwordReinputEditText.addTextChangedListener(new ButtonStateWatcher(registerButton, emailEditText, passwordEditText, passwordReinputEditText));

        agreementCheckBox = (CheckBox) rootView.findViewById(R.id.agreement_checkbox);
        agreementCheckBox.setOnClickListener(this);
        userServiceTextView = (TextView) rootView.findViewById(R.id.user_service_textview);
        userServiceTextView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a spinner still left from a pending request, so it does not outlive the
        // fragment's view.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Handles the result of the e-mail registration request.
     */
    static class RegisterCallback implements ICallBack {
        /**
         * Reads and writes the fragment's fields directly, including its dialogs and edit texts.
         */
        final PAccountEmailRegisterFragment instance;

         RegisterCallback(PAccountEmailRegisterFragment fragment)
          {
            instance = fragment;
          }

        @Override
        public final void onResult(final String type, boolean bResult, final int errCode, String result)
        {
           // Runs before the type and result checks, so the spinner closes even for replies this
           // callback ignores.
           if (instance.loadingDialog != null) {
               instance.loadingDialog.dismiss();
               instance.loadingDialog = null;
           }
            if (type.equalsIgnoreCase("register")) {
                if (bResult) {
                   // If the fragment is detached or its activity is finishing, no dialog is built,
                   // because that needs a live activity.
                   if (!instance.isAdded() || instance.getActivity() == null || instance.getActivity().isFinishing()) {
                       return;
                   }
                   instance.resultDialog = new TransparentDialog(instance.getActivity(), R.style.dialog);
                   instance.resultDialog.setMessageRes(R.string.email_register_dialog);
                   // The fragment is the affirm listener, so the button tap reaches onClick's
                   // affirm_button branch.
                   instance.resultDialog.setAffirmButton(R.string.email_register_affirm, instance);
                   // Clears the fragment's reference however the dialog is closed.
                   instance.resultDialog.setOnDismissListener(new ResultDialogDismissListener(this));
                   instance.resultDialog.show();
                } else {
                    // When Utils.showNetworkError returns true it has already dealt with the
                    // error, and no field is marked.
                    if (Utils.showNetworkError(errCode, instance.context)) {
                        return;
                    } else if (errCode == 411) {
                        instance.showInputError(instance.emailEditText, R.string.input_email_text);
                    } else if (errCode == 413) {
                        // -65536 is the same int as Color.RED (0xFFFF0000), so these fields look
                        // the same as in onClick.
                        instance.passwordEditText.setTextColor(-65536);
                        instance.passwordReinputEditText.setTextColor(-65536);
                        ToastUtil.showWithBackground(instance.context, R.string.movie2d_account_register_fail_password_short, R.drawable.point_bg);
                    } else if (errCode == 435) {
                          instance.nicknameEditText.setTextColor(-65536);
                        ToastUtil.showWithBackground(instance.context, R.string.error_code_parameter_user_name_too_short, R.drawable.point_bg);
                    } else if (errCode == 436) {
                          instance.nicknameEditText.setTextColor(-65536);
                        ToastUtil.showWithBackground(instance.context, R.string.error_code_parameter_user_name_too_long, R.drawable.point_bg);
                    } else if (errCode == 433) {
                          instance.passwordEditText.setTextColor(-65536);
                          instance.passwordReinputEditText.setTextColor(-65536);
                        ToastUtil.showWithBackground(instance.context, R.string.error_code_parameter_pwd_too_short, R.drawable.point_bg);
                    } else if (errCode == 434) {
                        instance.passwordEditText.setTextColor(-65536);
                        instance.passwordReinputEditText.setTextColor(-65536);
                        ToastUtil.showWithBackground(instance.context, R.string.error_code_parameter_pwd_too_long, R.drawable.point_bg);
                    } else if (errCode == 440) {
                        instance.showInputError(instance.emailEditText, R.string.error_code_parameter_user_exists);
                    } else if (errCode == 510) {
                        ToastUtil.showWithBackground(instance.context, R.string.error_code_email_send_faild, R.drawable.point_bg);
                    } else if (errCode == 443) {
                          instance.showInputError(instance.nicknameEditText, R.string.error_code_user_name_be_token);
                    } else if (errCode == 441) {
                        instance.showInputError(instance.nicknameEditText, R.string.error_code_parameter_user_inactivated);
                    } else {
                        // Any code not listed above gets the generic registration-failed toast and
                        // no field is marked.
                        ToastUtil.showWithBackground(instance.context, R.string.movie2d_account_register_fail, R.drawable.point_bg);
                    }
                }
            }
        }

        /**
         * Holds the callback, not the fragment, and reaches the fragment through
         * callback.instance.
         */
        static class ResultDialogDismissListener implements DialogInterface.OnDismissListener {
            final RegisterCallback callback;

             ResultDialogDismissListener(RegisterCallback callback)
              {
                this.callback = callback;
              }

            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
               // Once this is null, a later affirm click skips dismiss.
               callback.instance.resultDialog = null;
            }
        }
    }
}
