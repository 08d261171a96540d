/*
 * Binds a phone number to an account that signed in through a third party. The user enters a phone
 * number and a verification code and accepts the service agreement, and the form is then posted to
 * the user center's bindPhone endpoint with the session token. The send-code button's countdown
 * state lives in countdownSeconds and canSendCode, driven by SendCodeClickListener and
 * CountdownRunnable through the static helpers here. The screen needs a ThirdPartyLoginModel extra
 * and closes without one. Bind replies go to BindPhoneCallback.
 */
package com.quasavex.wing.pcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.HttpResponseCallback;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.model.ThirdPartyLoginModel;
import com.quasavex.wing.util.FormatCheckWatcher;
import com.quasavex.wing.util.LengthTextWatcher;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;

/**
 * 第三方登录账号绑定手机号 Activity
 */
public class PAccountThirdPartyBindingPhone extends BaseActivity
                                            implements View.OnClickListener {
  /**
   * Its httpClient sends the bindPhone request from onClick.
   */
  VideoWebAPI networkRequester = new VideoWebAPI();

  AutoCompleteEditText phoneEdit = null;
  private AutoCompleteEditText codeEdit = null;
  Button sendCodeButton = null;
  /**
   * Countdown for the send-code button; package-private so the listener and runnable classes can
   * read and reset it, and always reset to 60 by resetCountdown.
   */
  int countdownSeconds = 60;
  /**
   * Gate on sending another code, kept beside the countdown for the helper classes.
   */
  boolean canSendCode = true;

  private Button submitButton = null;
  private CheckBox agreementCheckBox;
  private TextView userServiceTextView;

  /**
   * Set to this in onCreate; used as the toast context.
   */
  Context context = null;

  private ThirdPartyLoginModel thirdPartyLoginModel;

  private View.OnClickListener sendCodeClickListener = new SendCodeClickListener(this);

  HttpResponseCallback bindCallback = new BindPhoneCallback(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_third_party_login_binding_phone);

    mLayoutBGDrawableId = R.drawable.bg_c;
    setTitle(R.string.movie2d_account_display_binding);
    initCustomTitle();
    mGoBack.setVisibility(View.VISIBLE);
    mGoToSearchActivity.setVisibility(View.GONE);
    context = this;

    submitButton = (Button) findViewById(R.id.movie2d_account_login_register);
    submitButton.setOnClickListener(this);

    phoneEdit = (AutoCompleteEditText) findViewById(R.id.movie2d_account_login_name);
    // Each field gets a length watcher and a format watcher, both attached before any text is
    // typed.
    phoneEdit.addTextChangedListener(new LengthTextWatcher(20, phoneEdit, this));
    phoneEdit.addTextChangedListener(
        new FormatCheckWatcher(1, phoneEdit, this, R.string.account_format_error));
    phoneEdit.setClearEnabled(true);

    codeEdit = (AutoCompleteEditText) findViewById(R.id.movie2d_account_login_code);
    codeEdit.setClearEnabled(true);
    codeEdit.addTextChangedListener(new LengthTextWatcher(10, codeEdit, this));
    codeEdit.addTextChangedListener(
        new FormatCheckWatcher(1, codeEdit, this, R.string.code_format_error));

    sendCodeButton = (Button) findViewById(R.id.movie2d_account_login_time);
    sendCodeButton.setOnClickListener(sendCodeClickListener);

    agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);
    agreementCheckBox.setOnClickListener(this);

    userServiceTextView = (TextView) findViewById(R.id.user_service_textview);
    userServiceTextView.setOnClickListener(this);

    thirdPartyLoginModel =
        (ThirdPartyLoginModel) getIntent().getSerializableExtra("ThirdPartyLoginModel");
    // finish only schedules closing; this is the last statement of onCreate, so nothing further
    // runs on the missing model.
    if (thirdPartyLoginModel == null) {
      finish();
    }
  }

  /**
   * Shows the message and paints the field red; the next submit paints both fields white again.
   */
  final void showFieldError(EditText editText, int resId) {
    ToastUtil.showToast(context, resId, R.drawable.point_bg);

    editText.setTextColor(Color.RED);
  }

  // schedules the next tick of the verification code countdown one second later
  static void scheduleCountdownTick(PAccountThirdPartyBindingPhone phone) {
    // The Handler binds to the calling thread's looper, so each tick runs one second later on that
    // thread.
    new Handler().postDelayed(new CountdownRunnable(phone), 1000L);
  }

  /**
   * Restores the full 60 seconds and returns 60 so callers can show it at once.
   */
  static int resetCountdown(PAccountThirdPartyBindingPhone phone) {
    phone.countdownSeconds = 60;
    return 60;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.user_service_textview) {
      Intent intent = new Intent(this, PAccountUserServiceAgreement.class);
      startActivity(intent);
    } else if (R.id.agreement_checkbox == view.getId()) {
      // the checkbox state is only read on submit
    } else if (R.id.movie2d_account_login_register == view.getId()) {
      // Clears any red left by a failed submit before checking again.
      phoneEdit.setTextColor(Color.WHITE);
      codeEdit.setTextColor(Color.WHITE);
      // toString never returns null, so the length test alone decides emptiness.
      final boolean phoneEmpty =
          phoneEdit.getText().toString() == null || phoneEdit.getText().toString().length() == 0;
      if (phoneEmpty) {
        showFieldError(phoneEdit, R.string.input_phone_text);
        return;
      }
      final boolean codeEmpty =
          codeEdit.getText().toString() == null || codeEdit.getText().toString().length() == 0;
      if (codeEmpty) {
        // An empty code gets only an error toast; the field is not painted red as the phone field
        // is.
        ToastUtil.showErrorToast(context, R.string.movie2d_account_login_fail);
        return;
      }

      boolean isChecked = agreementCheckBox.isChecked();
      // Without the agreement checkbox nothing is sent and no dialog is shown.
      if (!isChecked) {
        ToastUtil.showErrorToast(context, R.string.error_not_agree_service_agreement);

      } else {
        // The dialog goes up before the request so it covers the whole network round trip.
        showDialog();
        String token = UserSession.getToken();
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        // The current session token is sent as bind_token, tying the phone to the signed-in
        // account.
        params.put("bind_token", token);
        params.put("phone", phone);
        params.put("code", code);
        // The request is tagged "register", and its reply reaches bindCallback.
        networkRequester.httpClient.sendRequest(
            UserSession.getUserCenterUrl() + "bindPhone", params, "register", bindCallback);
      }
    }
  }
}
