/*
 * First screen of password recovery, with a phone path and an email path. The phone path posts to
 * checkUserExistByPhoneOrEmail. The email path posts to resetPassword and may send at most once
 * every two minutes, measured from AccountConstants.emailRequestTime. Both replies go to
 * resetCallback, and the two requests carry different tags. The session account prefills whichever
 * field it fits. A RESULT_OK for request code 1 closes this screen with RESULT_OK as well.
 */
package com.quasavex.wing.pcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.AccountConstants;
import com.quasavex.wing.util.ButtonStateWatcher;
import com.quasavex.wing.util.FormatCheckWatcher;
import com.quasavex.wing.util.LengthTextWatcher;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;
import com.quasavex.wing.widget.component.autocomplete.EmailTokenizer;

public class PAccountForgetPWActivity extends BaseActivity implements
		OnClickListener {

	private VideoWebAPI httpClient = new VideoWebAPI();
	private Button phoneNextButton;
	private Button emailNextButton;
	AutoCompleteEditText phoneEdit;
	AutoCompleteEditText emailEdit;

	/**
	 * Time of the last reset-mail request, reloaded from the static
	 * AccountConstants.emailRequestTime on each onStart. Nothing in this file writes that value
	 * back.
	 */
	private long preGetEmailTime;
	/**
	 * Set on every email click before the input is validated, and used with preGetEmailTime for
	 * the two-minute throttle.
	 */
	long getEmailTime;

	ICallBack resetCallback = new ForgetPasswordCallback(
			this);


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {
			if (resultCode == RESULT_OK) {
				// Passes the child screen's success back to whoever opened this screen, then
				// closes it.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.next_step_btn_by_phone) {
			// Resetting to white first clears the red colour left by an earlier failed attempt.
			phoneEdit.setTextColor(Color.WHITE);
			// An empty phone field turns red and shows a toast, and no request is sent.
			if (phoneEdit.getText().toString() == null ||  phoneEdit.getText().toString().length() == 0) {
				phoneEdit.setTextColor(Color.RED);

				ToastUtil.showWithBackground(this,
						R.string.input_phone_text, R.drawable.point_bg);
				return;
			}
			showDialog();
			VideoWebAPI httpClient = this.httpClient;
			String phone = phoneEdit.getText().toString();
			ICallBack callback = resetCallback;
			RequestParams pm = new RequestParams();
			pm.put("apikey", WebDefine.API_KEY);
			// Only the API key and the phone number are sent; the base URL comes from the
			// session's user-center URL.
			pm.put("phone", phone);
			String urlWithOutUid = UserSession.getUserCenterUrl()
					+ "checkUserExistByPhoneOrEmail";
			String tag = "checkUserExistByPhone";
			httpClient.httpClient.request(urlWithOutUid, pm, tag, callback);


		} else if (view.getId() == R.id.next_step_btn_by_email) {


			getEmailTime = System.currentTimeMillis();
			emailEdit.setTextColor(Color.WHITE);
			// The email must be non-empty and contain "@": "a@" passes this check, but "abc" is
			// marked red and rejected.
			if (emailEdit.getText().toString() ==null ||  emailEdit.getText().toString().length() == 0  || !emailEdit.getText().toString().contains("@")) {
				emailEdit.setTextColor(Color.RED);

				ToastUtil.showWithBackground(this,
						R.string.input_email_text, R.drawable.point_bg);
				return;
			}

			// at most one reset mail every two minutes
			if(getEmailTime-preGetEmailTime>2*60*1000){
				showDialog();
				new StringBuilder("getEmailTime:").append(getEmailTime).append(";  preGetEmailTime:").append(preGetEmailTime).append("相差").append((getEmailTime-preGetEmailTime)/1000).append("秒");

				VideoWebAPI httpClient = PAccountForgetPWActivity.this.httpClient;
				String email = emailEdit.getText().toString();
				ICallBack callback = resetCallback;

				RequestParams pm = new RequestParams();
				pm.put("apikey", WebDefine.API_KEY);
				pm.put("email", email);
				String urlWithOutUid = UserSession.getUserCenterUrl()
						+ "resetPassword";
				// "PASSWORD_KEY" sets this request apart from the phone check's
				// "checkUserExistByPhone" tag; both share resetCallback.
				String tag = "PASSWORD_KEY";

				httpClient.httpClient.request(urlWithOutUid, pm, tag, callback);
			}else{
				new StringBuilder("getEmailTime:").append(getEmailTime).append(";  preGetEmailTime:").append(preGetEmailTime).append("相差").append((getEmailTime-preGetEmailTime)/1000).append("秒");

				ToastUtil.show(this.getApplicationContext(), R.string.get_email_frequently);

			}


		}

	}

	@Override
	public void onCreate(Bundle savedIntanceState) {
		super.onCreate(savedIntanceState);
		setContentView(R.layout.activity_forget_pw);
		mLayoutBGDrawableId = R.drawable.bg_b;
		setTitle(R.string.movie2d_account_forget_get_pw);
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoToSearchActivity.setVisibility(View.GONE);
		mSwitchVr.setVisibility(View.VISIBLE);

		phoneNextButton = (Button) findViewById(R.id.next_step_btn_by_phone);
		phoneNextButton.setOnClickListener(this);

		emailNextButton = (Button) findViewById(R.id.next_step_btn_by_email);
		emailNextButton.setOnClickListener(this);

		phoneEdit = (AutoCompleteEditText) findViewById(R.id.find_password_by_phone);
		// The phone field gets a length watcher with 20, a format watcher with rule 1 and the
		// password_error message, and a watcher that ties phoneNextButton's state to this field.
		phoneEdit.addTextChangedListener(
				new LengthTextWatcher(20, phoneEdit, PAccountForgetPWActivity.this));

		phoneEdit.addTextChangedListener(new FormatCheckWatcher(1, phoneEdit,
                PAccountForgetPWActivity.this, R.string.password_error));
		phoneEdit.addTextChangedListener(new ButtonStateWatcher(phoneNextButton, phoneEdit));

		phoneEdit.setClearEnabled(true);

		// Email suggestions come from AccountConstants.EMAIL_SUFFIXES, split by
		// EmailTokenizer.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				R.layout.email_prompt, AccountConstants.EMAIL_SUFFIXES);

		emailEdit = (AutoCompleteEditText) findViewById(R.id.find_password_by_email);
		// Unlike the phone field, the email field has no length watcher, only the default format
		// watcher and the button-state watcher.
		emailEdit.addTextChangedListener(new FormatCheckWatcher(emailEdit));
		emailEdit.addTextChangedListener(new ButtonStateWatcher(emailNextButton, emailEdit));
		emailEdit.setAdapter(adapter);
		emailEdit
				.setDropDownBackgroundResource(R.color.popup_transparent_black);
		emailEdit.setTokenizer(new EmailTokenizer());
		// The drop-down is 1000 pixels tall, and suggestions appear only after 5 characters have
		// been typed.
		emailEdit.setDropDownHeight(1000);
		emailEdit.setThreshold(5);
		emailEdit.setClearEnabled(true);
		emailEdit.enableEmailAutoComplete(true);

		// An account with no "@" that passes isPhoneNumber fills the phone field. One with "@"
		// that passes isEmail fills the email field. Anything else leaves both fields empty.
		String account = UserSession.getAccount();
		if(account!=null&&account.length()>0&&!account.contains("@")&&NetworkUtil.isPhoneNumber(account)){
			phoneEdit.setText(account);
		}else if(account!=null&&account.length()>0&&account.contains("@")&&NetworkUtil.isEmail(account)){
			emailEdit.setText(account);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The value is reloaded on every start, so coming back to this screen picks up a send time
		// stored while it was away.
		preGetEmailTime = AccountConstants.emailRequestTime;
		new StringBuilder().append((String.format("%d", preGetEmailTime)).toString());

	}
}
