package com.quasavex.wing.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.wing.R;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.JsonUtils;

/**
 * Password sign-in of the older account screens: phone or e-mail and password, sent as the older
 * app signs in (loginByAccount); the answer is stored by its login parser, where every screen reads
 * the signed-in user. Links to registration and to the password reset.
 */
public class PAccountLoginActivity extends Activity implements View.OnClickListener {

    private final VideoWebAPI webApi = new VideoWebAPI();
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Button registerButton;
    private Button forgetButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_title_legacyuser);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        accountEdit = new EditText(this);
        accountEdit.setHint(R.string.login_account_hint_legacyuser);
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordEdit = new EditText(this);
        passwordEdit.setHint(R.string.login_password_hint_legacyuser);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        loginButton = button(R.string.login_button_legacyuser);
        registerButton = button(R.string.account_regist);
        forgetButton = button(R.string.movie2d_account_forget_get_pw);
        root.addView(accountEdit);
        root.addView(passwordEdit);
        root.addView(loginButton);
        root.addView(registerButton);
        root.addView(forgetButton);
        setContentView(root);
    }

    private Button button(int textId) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            startActivity(new Intent(this, PAccountRegisterActivity.class));
        } else if (v == forgetButton) {
            startActivity(new Intent(this, PAccountForgetPWActivity.class));
        } else if (v == loginButton) {
            login();
        }
    }

    private void login() {
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        if (!NetworkUtil.isPhoneNumber(account) && !NetworkUtil.isEmail(account)) {
            ToastUtil.showErrorToast(this, R.string.account_format_error);
            return;
        }
        if (password.length() == 0) {
            ToastUtil.showErrorToast(this, R.string.movie2d_account_login_fail);
            return;
        }
        loginButton.setEnabled(false);
        webApi.loginByAccount(account, password, "login", new ICallBack() {
            @Override
            public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
                loginButton.setEnabled(true);
                if (!isSuccess || response == null) {
                    ToastUtil.showErrorToast(PAccountLoginActivity.this, R.string.movie2d_account_login_fail);
                    return;
                }
                JsonUtils.parseUserLogin(response, account, password);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
