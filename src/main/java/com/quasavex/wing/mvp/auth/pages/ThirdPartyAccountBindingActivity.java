/*
 * Screen for binding a phone account to a token passed in the launching intent: the user enters
 * phone, password and SMS code, and separate listener classes in this package handle the code
 * request, the bind call and the user agreement link. Those listeners read the inputs, validators,
 * bindToken and secondsLeft directly, so these fields are package-private. A one-second interval
 * started at construction drives ThirdPartyCountdownAction on the main thread, and onDestroy stops
 * it.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.validation.Validation;
import com.quasavex.wing.widget.component.validation.ValidationPresets;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.observers.Subscribers;

public class ThirdPartyAccountBindingActivity extends BaseActivity {
    EditText phoneInput;
    EditText passwordInput;
    EditText codeInput;
    String bindToken;
    Validation phoneValidator;
    Validation passwordValidator;
    Validation codeValidator;
    private final int countdownSeconds = 60;
    /**
     * Seconds until the code button is enabled again; set by ThirdPartyCodeClickListener and
     * lowered on each tick by ThirdPartyCountdownAction.
     */
    int secondsLeft;
    private Subscriber uiUpdateSubscription;
    private Subscription countdownTimer;

    public ThirdPartyAccountBindingActivity() {
        secondsLeft = 0;
        uiUpdateSubscription = Subscribers.create(ThirdPartyCountdownAction.create(this));
        countdownTimer = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uiUpdateSubscription);
    }

    /**
     * Shows or hides the loading view only if the layout has one, posting the change to the UI
     * thread.
     */
    public void showLoading(boolean flag) {
        if (findViewById(R.id.loading) != null) {
            runOnUiThread(ThirdPartyLoadingRunnable.create(this, flag));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_account_binding);

        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_activity_account_binding, TitleBarType.TYPE_BACK_NORMAL);

        phoneInput = (EditText) findViewById(R.id.movie2d_account_login_name);
        passwordInput = (EditText) findViewById(R.id.password_input_edittext);
        codeInput = (EditText) findViewById(R.id.movie2d_account_login_code);
        phoneValidator = ValidationPresets.phoneValidator(this, phoneInput);
        passwordValidator = ValidationPresets.passwordValidator(this, passwordInput);
        codeValidator = ValidationPresets.smsCodeValidator(this, codeInput);

        findViewById(R.id.user_service_textview).setOnClickListener(ThirdPartyUserAgreementClickListener.create(this));

        findViewById(R.id.movie2d_account_login_time).setOnClickListener(ThirdPartyCodeClickListener.create(this));

        findViewById(R.id.movie2d_account_login_register).setOnClickListener(ThirdPartyBindClickListener.create(this));

        readToken(this.getIntent());
    }

    private void readToken(Intent intent) {
        // Token from the "token" extra, null when the extra is absent; both the code request and
        // the bind call send it.
        bindToken = intent.getStringExtra("token");
        if (TextUtils.isEmpty(bindToken)) {
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the interval so ticks stop touching this activity's views after it is destroyed.
        if (countdownTimer != null) {
            countdownTimer.unsubscribe();
        }
        super.onDestroy();
    }
}
