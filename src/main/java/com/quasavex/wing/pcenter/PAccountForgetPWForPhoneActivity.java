/*
 * Password reset form for the phone path. The phone field is filled from the "wing account" extra
 * and locked, and there are two password fields and a verification-code field. The click handling
 * and server replies live in the listener and callback classes built with this activity. The
 * static helpers let those classes show input errors and run the resend timer. The timer keeps its
 * state in countDown and canRequestCode: startCountDown schedules one CountDownRunnable tick a
 * second later, and resetCountDown puts the count back to 60.
 */
package com.quasavex.wing.pcenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ButtonStateWatcher;
import com.quasavex.wing.util.FormatCheckWatcher;
import com.quasavex.wing.util.LengthTextWatcher;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;

public class PAccountForgetPWForPhoneActivity extends BaseActivity {

	VideoWebAPI httpClient = new VideoWebAPI();
	private TextView returnToLoginText = null;
	private Button nextButton = null;
	Context context = null;
	AutoCompleteEditText pw1Edit = null;
	AutoCompleteEditText pw2Edit = null;
	AutoCompleteEditText phoneEdit = null;
	AutoCompleteEditText codeEdit = null;
	Button updateButton = null;
	/**
	 * Seconds left before a new code may be requested. It starts at 60 and is package-private so
	 * the helper classes can change it.
	 */
	int countDown = 60;
	/**
	 * Not changed anywhere in this file; only the helper classes can change it.
	 */
	boolean canRequestCode = true;
	private OnClickListener updateListener = new PhoneResetUpdateListener(
			this);
	private OnClickListener returnListener = new ReturnToLoginListener(
			this);
	private OnClickListener nextListener = new PhoneResetNextListener(this);
	ICallBack codeCallback = new PhoneResetCallback(this);

	// shows the error message and marks the field red
	static void showInputError(PAccountForgetPWForPhoneActivity activity, EditText text, int messageId) {
		ToastUtil.showWithBackground(activity.context, messageId, R.drawable.point_bg);
		text.setTextColor(Color.RED);
	}

	// schedules the next countdown tick in one second
	static void startCountDown(PAccountForgetPWForPhoneActivity activity) {
		new Handler().postDelayed(new CountDownRunnable(activity), 1000L);
	}

	/**
	 * Returns the restored value so the caller can show it without reading the field again.
	 */
	static int resetCountDown(PAccountForgetPWForPhoneActivity activity) {
		activity.countDown = 60;
		return 60;
	}

	@Override
	public void onCreate(Bundle savedIntanceState) {
		super.onCreate(savedIntanceState);
		setContentView(R.layout.movie2d_account_forget_pw_phone);
		setTitle(R.string.movie2d_account_forget_get_pw);
		mLayoutBGDrawableId = R.drawable.bg_b;
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoToSearchActivity.setVisibility(View.GONE);
		mSwitchVr.setVisibility(View.VISIBLE);
		context = this;
		returnToLoginText = (TextView) findViewById(R.id.return_to_login);
		returnToLoginText.setOnClickListener(returnListener);
		nextButton = (Button) findViewById(R.id.movie2d_account_forget_next);
		nextButton.setOnClickListener(nextListener);
		pw1Edit = (AutoCompleteEditText) findViewById(R.id.movie2d_account_forget_pw1);
		pw1Edit.setClearEnabled(true);
		// Both password fields use length 12 and format rule 3 with the password_error message.
		// The code field below uses length 10 and format rule 1 with code_format_error.
		LengthTextWatcher pwTextWatch = new LengthTextWatcher(
				12, pw1Edit, PAccountForgetPWForPhoneActivity.this);
		pw1Edit.addTextChangedListener(pwTextWatch);
		FormatCheckWatcher pwWatcher = new FormatCheckWatcher(
				3, pw1Edit,
                PAccountForgetPWForPhoneActivity.this, R.string.password_error);
		pw1Edit.addTextChangedListener(pwWatcher);
		pw2Edit = (AutoCompleteEditText) findViewById(R.id.movie2d_account_forget_pw2);
		pw2Edit.setClearEnabled(true);
		LengthTextWatcher pw2TextWatch = new LengthTextWatcher(
				12, pw2Edit, PAccountForgetPWForPhoneActivity.this);
		pw2Edit.addTextChangedListener(pw2TextWatch);
		FormatCheckWatcher pw2Watcher = new FormatCheckWatcher(
				3, pw2Edit,
                PAccountForgetPWForPhoneActivity.this, R.string.password_error);
		pw2Edit.addTextChangedListener(pw2Watcher);
		codeEdit = (AutoCompleteEditText) findViewById(R.id.movie2d_account_forget_code);
		codeEdit.setClearEnabled(true);
		LengthTextWatcher codeTextWatch = new LengthTextWatcher(
				10, codeEdit,
                PAccountForgetPWForPhoneActivity.this);
		codeEdit.addTextChangedListener(codeTextWatch);
		FormatCheckWatcher codeWatcher = new FormatCheckWatcher(
				1, codeEdit,
                PAccountForgetPWForPhoneActivity.this, R.string.code_format_error);
		codeEdit.addTextChangedListener(codeWatcher);
		phoneEdit = (AutoCompleteEditText) findViewById(R.id.movie2d_account_forget_phone);
		FormatCheckWatcher phoneWatch = new FormatCheckWatcher(phoneEdit);
		phoneEdit.addTextChangedListener(phoneWatch);
		// The phone number can't be edited here. A missing extra gives setText(null), which leaves
		// the field empty.
		phoneEdit.setEnabled(false);
		String account = getIntent().getStringExtra("wing account");
		phoneEdit.setText(account);
		updateButton = (Button) findViewById(R.id.movie2d_account_forget_update);
		updateButton.setOnClickListener(updateListener);

        //添加输入框变化观察者
        pw1Edit.addTextChangedListener(new ButtonStateWatcher(nextButton, pw1Edit, pw2Edit, codeEdit));
        // Each of the three fields gets its own watcher over all three, so an edit in any of them
        // re-evaluates nextButton.
        pw2Edit.addTextChangedListener(new ButtonStateWatcher(nextButton, pw1Edit, pw2Edit, codeEdit));
        codeEdit.addTextChangedListener(new ButtonStateWatcher(nextButton, pw1Edit, pw2Edit, codeEdit));
	}

}
