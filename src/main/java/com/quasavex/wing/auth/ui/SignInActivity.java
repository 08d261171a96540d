/*
 * Sign-in screen: collects the account and password, validates them, and hands sign-in,
 * third-party logins and activity results to the injected SignInPresenter. It implements
 * SignInView, so the presenter can read the entered values and the auth helper and switch the
 * loading view. onCreate must inject and bind before the validators are built on the bound edit
 * fields. Every resume rechecks the sign-out state and requests a WeChat token.
 */
package com.quasavex.wing.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.ThirdPartyAuthHelper;
import com.quasavex.wing.auth.persentation.SignInPresenter;
import com.quasavex.wing.auth.view.SignInView;
import com.quasavex.wing.di.Injection;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.auth.pages.FindPasswordActivity;
import com.quasavex.wing.mvp.auth.register.AccountActivity;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;
import com.quasavex.wing.widget.component.validation.Validation;
import com.quasavex.wing.widget.component.validation.ValidationPresets;

public class SignInActivity extends BaseActivity implements SignInView {
    @BindView(R.id.et_username)
    AutoCompleteEditText etAccount;
    @BindView(R.id.et_password)
    AutoCompleteEditText etPassword;
    @BindView(R.id.sign_in_button)
    Button signInButton;
    @BindView(R.id.loading)
    LoadingView loadingView;

    SignInPresenter presenter;
    EventBusManager pvrAuthClient;
    ErrorMessageHelper apiService;
    /**
     * getAuthHelper returns whatever this field holds; nothing in this class assigns it.
     */
    ThirdPartyAuthHelper authHelper;

    Validation accountValidator;
    Validation passwordValidator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.login_activity_title, TitleBarType.TYPE_BACK_NORMAL);

        Injection.activityBuilder(this).inject(this);
        ButterKnife.bind(this);

        // The validators wrap the bound fields, so they must be created after ButterKnife.bind.
        passwordValidator = ValidationPresets.passwordValidator(this, etPassword);
        accountValidator = ValidationPresets.account(this, etAccount);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both calls run on every resume, not only the first.
        presenter.checkSignedOut();
        presenter.fetchWeChatToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result from cancelLogin consumes the back press; only a false result closes the
        // screen with RESULT_CANCELED.
        if (!presenter.cancelLogin()) {
            super.onBackPressed();
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        presenter.onActivityResult(requestCode, resultCode, data);
        // The loading view is turned on after every result, whatever its request or result code.
        setLoading(true);
    }

    @OnClick
    public void onSsoIn(View view) {
        // Dispatches by the clicked view's id; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_login_wechat:
                presenter.startWeChatLogin();
                break;
            case R.id.btn_login_qq:
                presenter.startQqLogin();
                break;
            case R.id.btn_login_sina:
                presenter.startWeiboLogin();
                break;
            default:
                break;
        }
    }

    @OnClick
    public void onSignIn() {
        // The && short-circuits, so the password is validated only when the account passes, and
        // sign-in starts only when both pass.
        if (accountValidator.isValid() && passwordValidator.isValid()) {
            presenter.signIn();
        }
    }

    @OnClick
    public void onRegister(View view) {
        Intent intent = new Intent(SignInActivity.this, AccountActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void onFindPassword(View view) {
        Intent intent = new Intent(SignInActivity.this, FindPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public ThirdPartyAuthHelper getAuthHelper() {
        return authHelper;
    }

    @Override
    public String getAccount() {
        return etAccount.getText().toString();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public void setLoading(boolean val) {
        showLoading(val);
    }

    // Runs on the UI thread to toggle the loading view.
    static void setLoadingVisible(SignInActivity activity, boolean loading) {
        CollectionUtils.setVisibility(activity.loadingView, loading ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean loading) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise, so this can be called from background threads.
        runOnUiThread(SignInLoadingRunnable.create(this, loading));
    }
}
