/*
 * Collects a phone number, a password typed twice and an SMS verification code, checks them
 * locally, and posts them to the server to create an account. Two click listeners start the
 * network work: one requests a code from the user-center sendCode endpoint and starts a one-second
 * countdown on the code button, the other validates the form and posts to registerUser. Both
 * requests report back through the single shared callBack, which tells them apart by the key
 * string passed with each request. The countdown and the callback coordinate through the counting
 * flag and the countdown field. A successful registration opens PAccountDisplayActivity and
 * finishes the host with RESULT_OK.
 */
package com.quasavex.wing.pcenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ButtonStateWatcher;
import com.quasavex.wing.util.FormatCheckWatcher;
import com.quasavex.wing.utils.JsonUtils;
import com.quasavex.wing.utils.LoginUtils;
import com.quasavex.wing.util.LengthTextWatcher;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;

/**
 * Implements OnClickListener itself to handle the back-to-login link, the service agreement text
 * and the checkbox; the register and code buttons use their own listener fields instead.
 */
public class PAccountPhoneRegisterFragment extends Fragment implements
		View.OnClickListener {

	private View rootView;
	/**
	 * Its httpClient sends both the register and the code requests, and their responses arrive in
	 * callBack.
	 */
	VideoWebAPI profileWebApi = new VideoWebAPI();
	private Button registerButton = null;
	AutoCompleteEditText phoneEdit = null;
	AutoCompleteEditText passwordEdit = null;
	AutoCompleteEditText confirmPasswordEdit = null;
	AutoCompleteEditText codeEdit = null;
	CheckBox agreementCheckBox;
	/**
	 * Created only for a register request; callBack dismisses it and sets it to null, and
	 * onDestroyView dismisses it if it is still showing.
	 */
	Dialog loadingDialog;
	/**
	 * Set in onCreate from the host activity; every toast and the loading dialog use it, so it
	 * must be set before any click arrives.
	 */
	Context context = null;
	Button codeButton = null;
	private TextView returnToLogin;
	private TextView userServiceTextView;

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.return_to_login) {
			// RESULT_CANCELED tells the caller no account was created; the success path in
			// callBack finishes with RESULT_OK instead.
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		} else if (arg0.getId() == R.id.user_service_textview) {
			Intent intent = new Intent(getActivity(),
					PAccountUserServiceAgreement.class);
			getActivity().startActivity(intent);
		} else if (arg0.getId() == R.id.agreement_checkbox) {

		}
	}

	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All four fields are reset to white first, so a red mark from an earlier failed
			// attempt or server error is cleared; each check below stops at the first failure and
			// marks only the field at fault.
			phoneEdit.setTextColor(Color.WHITE);
			passwordEdit.setTextColor(Color.WHITE);
			confirmPasswordEdit.setTextColor(Color.WHITE);
			codeEdit.setTextColor(Color.WHITE);
			if (phoneEdit.getText().toString() == null
					|| phoneEdit.getText().toString().length() == 0) {
				ToastUtil.showWithBackground(context,
						R.string.input_phone_text,
						R.drawable.point_bg);
				phoneEdit.setTextColor(Color.RED);
				return;
			}
			// Password length must be 6 to 12 inclusive. The upper bound matches the 12-character
			// LengthTextWatcher on both password fields.
			if (passwordEdit.getText().toString() == null
					|| passwordEdit.getText().toString().length() < 6
					|| passwordEdit.getText().toString().length() > 12) {
				ToastUtil
						.showWithBackground(context,
								R.string.movie2d_account_register_fail_password_short,
								R.drawable.point_bg);
				passwordEdit.setTextColor(Color.RED);
				return;
			}
			if (confirmPasswordEdit.getText().toString() == null
					|| confirmPasswordEdit.getText().toString().length() < 6
					|| confirmPasswordEdit.getText().toString().length() > 12) {
				ToastUtil
						.showWithBackground(context,
								R.string.movie2d_account_register_fail_password_short,
								R.drawable.point_bg);
				confirmPasswordEdit.setTextColor(Color.RED);
				return;
			}
			// Runs only after both lengths passed, so a mismatch is reported apart from a length
			// error: abcdef and abcdeg both pass the length checks but fail here.
			if (!passwordEdit.getText().toString()
					.equals(confirmPasswordEdit.getText().toString())) {
				passwordEdit.setTextColor(Color.RED);
				confirmPasswordEdit.setTextColor(Color.RED);
				ToastUtil
						.showWithBackground(context,
								R.string.movie2d_account_register_fail_password_different,
								R.drawable.point_bg);
				return;
			}
			// The code field is checked after the passwords, and a failure here does not mark the
			// field red.
			if (codeEdit.getText().toString() == null
					|| codeEdit.getText().toString().length() == 0) {
				ToastUtil.show(context,
						R.string.movie2d_account_login_fail);
				return;
			}
			// The agreement is checked last, so the request below is sent only for a form that
			// passed every earlier check.
			if (!agreementCheckBox.isChecked()) {
				ToastUtil.show(context,
						R.string.error_not_agree_service_agreement);
				return;
			}
			Log.i("reg_debug", "registerUserFromPhone=:" + phoneEdit.getText().toString() + " code=:" + codeEdit.getText().toString());
			// Stored in the field so callBack can dismiss it when the response arrives.
			loadingDialog = BaseActivity.createLoadingDialog(context);
			loadingDialog.show();
			// Send user account information to server
			String phone = phoneEdit.getText().toString();
			String code = codeEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// Only the first password is sent, because the confirmation was already compared
			// locally. The key register passed with the request is what callBack matches on.
			RequestParams params = new RequestParams();
			params.put("apikey", WebDefine.API_KEY);
			params.put("phone", phone);
			params.put("code", code);
			params.put("password", password);
			profileWebApi.httpClient.request(WebDefine.BASE_URL + "registerUser",
					params, "register", callBack);
		}
	};

	// Define web api callback
	ICallBack callBack = new ICallBack() {

		@Override
		public void onResult(String key, boolean result, int errCode,
				String resultMes) {
			Log.i("cb_debug", "key : " + key + " result : " + result + " resultMes : " + resultMes);
			// Dismissed for either key; for a code response it is normally null, since only the
			// register path creates it.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if (key.equalsIgnoreCase("register")) {
				if (result) {
					Log.i("login", "resultMes"+resultMes);
					// The returned array carries the integral value at index 0 and the vip type at
					// index 1. Vip type 0 with integral 0 shows the plain success toast, vip type
					// 0 with integral 50 shows the integral toast, 1 or 2 show a reminder, and any
					// other vip type shows no toast.
					int [] packIntArray = JsonUtils
							.parseUserLogin(resultMes, phoneEdit.getText().toString(), passwordEdit.getText().toString());
					int viptype = packIntArray[1];
					int integral = packIntArray[0];
					if (viptype == 0) {
						if (integral == 0) {
							ToastUtil
							.showWithBackground(context,
											R.string.movie2d_account_register_success,
											R.drawable.point_bg);
						} else {
							Utils.showIntegralToast(context, integral);
						}
					} else if (viptype == 1) {
						ToastUtil
								.showWithBackground(context,
										R.string.vip_one_day_remind,
										R.drawable.point_bg);
					} else if (viptype == 2) {
						ToastUtil
								.showWithBackground(context,
										R.string.vip_three_days_remind,
										R.drawable.point_bg);
					}
					LoginUtils.reportClientId();
					// The response can arrive after the fragment is detached, when getActivity()
					// returns null; the method then stops before starting the next screen.
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					Intent intent = new Intent(context,
							PAccountDisplayActivity.class);
					startActivity(intent);
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					// When showNetworkError returns true, nothing more is shown here. Otherwise
					// each known server code below shows its own message and marks the related
					// field red, and any other code falls through to the generic register failure
					// toast.
					if (!Utils.showNetworkError(errCode, context)) {
						// 410 and 430 both lead to the same phone prompt and red phone field.
						if (errCode == 410) {
							ToastUtil
							.showWithBackground(context,
											R.string.input_phone_text,
											R.drawable.point_bg);
							phoneEdit.setTextColor(Color.RED);
							return;
						}
						if (errCode == 412) {
							ToastUtil
									.showWithBackground(context,
											R.string.error_code_parameter_missing_code,
											R.drawable.point_bg);
							codeEdit.setTextColor(Color.RED);
							return;
						}
						if (errCode == 413) {
							passwordEdit.setTextColor(Color.RED);
							confirmPasswordEdit.setTextColor(Color.RED);
							ToastUtil
									.show(context,
											R.string.error_code_parameter_password_error);
							return;
						}
						if (errCode == 430) {
							ToastUtil
									.showWithBackground(context,
											R.string.input_phone_text,
											R.drawable.point_bg);
							phoneEdit.setTextColor(Color.RED);
							return;
						}
						if (errCode == 433) {
							passwordEdit.setTextColor(Color.RED);
							confirmPasswordEdit.setTextColor(Color.RED);
							ToastUtil
									.showWithBackground(context,
											R.string.error_code_parameter_pwd_too_short,
											R.drawable.point_bg);
							return;
						}
						if (errCode == 434) {
							passwordEdit.setTextColor(Color.RED);
							confirmPasswordEdit.setTextColor(Color.RED);
							ToastUtil
									.show(context,
											R.string.error_code_parameter_pwd_too_long);
							return;
						}
						if (errCode == 440) {
							ToastUtil
									.showWithBackground(context,
											R.string.error_code_parameter_user_exists,
											R.drawable.point_bg);
							phoneEdit.setTextColor(Color.RED);
							return;
						}
						if (errCode == 450) {
							ToastUtil
									.showWithBackground(context,
											R.string.error_code_security_code_not_send,
											R.drawable.point_bg);
							codeEdit.setTextColor(Color.RED);
							return;
						}
						// Every branch returns, so the order of these checks does not change the
						// outcome.
						if (errCode == 432) {
							ToastUtil
									.showWithBackground(context,
											R.string.error_code_parameter_invalid_code,
											R.drawable.point_bg);
							codeEdit.setTextColor(Color.RED);
							return;
						}
						if (errCode == 437) {
							ToastUtil
									.showWithBackground(context,
											R.string.error_code_parameter_code_expired,
											R.drawable.point_bg);
							codeEdit.setTextColor(Color.RED);
							return;
						}

						ToastUtil.show(context, R.string.movie2d_account_register_fail);
					}
					
				}
			} else if (key.equalsIgnoreCase("code")){
				// Success keeps the button disabled and counting true, so the countdown posted by
				// codeClickListener keeps ticking.
				if (result) {
					ToastUtil.show(context,
							R.string.movie2d_account_login_code);
					codeButton.setClickable(false);
					counting = true;
				} else {
					// Failure clears counting, so the next countdown tick takes the reset branch,
					// sets countdown back to 60 and restores the button's text and clickability.
					codeButton.setClickable(true);
					counting = false;
					if (!Utils.showNetworkError(errCode, context)) {
						if (errCode == 410) {
							ToastUtil
							.showWithBackground(context,
											R.string.input_phone_text,
											R.drawable.point_bg);
							phoneEdit.setTextColor(Color.RED);
							return;
						}
						if (errCode == 430) {
							ToastUtil
									.showWithBackground(context,
											R.string.input_phone_text,
											R.drawable.point_bg);
							phoneEdit.setTextColor(Color.RED);
							return;
						}
						if (errCode == 440) {
							ToastUtil
									.showWithBackground(context,
											R.string.error_code_parameter_user_exists,
											R.drawable.point_bg);
							phoneEdit.setTextColor(Color.RED);
							return;
						}
						// 511 and 512 are reported without marking any field.
						if (errCode == 511) {
							ToastUtil
									.show(context,
											R.string.error_code_auth_code_send_fail);
							return;
						}
						if (errCode == 512) {
							ToastUtil
									.show(context,
											R.string.error_code_auth_code_send_too_fast);
							return;
						}
						ToastUtil
								.show(context,
										R.string.movie2d_account_login_code_fail);
					}
				}
			} else {
				// Reached only for a key other than register or code.
				ToastUtil.show(context,
						R.string.movie2d_account_register_fail);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here, before onCreateView, so the listeners created there see a non-null
		// context.
		context = getActivity();
	}

	/**
	 * Seconds left before another code may be requested; the countdown runnable decrements it and
	 * resets it to 60.
	 */
	int countdown = 60;
	/**
	 * Set true when a code request starts and false by callBack when that request fails; the
	 * runnable stops counting down once it is false.
	 */
	boolean counting = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Get root View
		rootView = inflater.inflate(R.layout.movie2d_account_register_phone,
				null);

		registerButton = (Button) rootView
				.findViewById(R.id.movie2d_account_login_register);
		registerButton.setOnClickListener(registerClickListener);
		phoneEdit = (AutoCompleteEditText) rootView
				.findViewById(R.id.movie2d_account_login_name);
		// The phone field is capped at 20 characters, the passwords at 12 and the code at 10 by
		// their LengthTextWatchers.
		phoneEdit.addTextChangedListener(new LengthTextWatcher(20, phoneEdit,
				getActivity()));
		phoneEdit.addTextChangedListener(new FormatCheckWatcher(InputType.TYPE_CLASS_TEXT, phoneEdit,getActivity(),R.string.account_format_error));
		phoneEdit.setClearEnabled(true);

		passwordEdit = (AutoCompleteEditText) rootView
				.findViewById(R.id.movie2d_account_login_pw);
		passwordEdit.setClearEnabled(true);
		passwordEdit.addTextChangedListener(new LengthTextWatcher(12, passwordEdit,
				getActivity()));
		passwordEdit.addTextChangedListener(new FormatCheckWatcher(3, passwordEdit,getActivity(),R.string.password_error));

		confirmPasswordEdit = (AutoCompleteEditText) rootView
				.findViewById(R.id.movie2d_account_affirm_pw);
		confirmPasswordEdit.setClearEnabled(true);
		confirmPasswordEdit.addTextChangedListener(new LengthTextWatcher(12, confirmPasswordEdit,
				getActivity()));
		confirmPasswordEdit.addTextChangedListener(new FormatCheckWatcher(3, confirmPasswordEdit,getActivity(),R.string.password_error));

		codeEdit = (AutoCompleteEditText) rootView
				.findViewById(R.id.movie2d_account_login_code);
		codeEdit.setClearEnabled(true);
		codeEdit.addTextChangedListener(new LengthTextWatcher(10, codeEdit,
				getActivity()));
		codeEdit.addTextChangedListener(new FormatCheckWatcher(InputType.TYPE_CLASS_TEXT, codeEdit,getActivity(),R.string.code_format_error));

		codeButton = (Button) rootView
				.findViewById(R.id.movie2d_account_login_time);
		codeButton.setOnClickListener(codeClickListener);
		
		returnToLogin = (TextView) rootView.findViewById(R.id.return_to_login);
		returnToLogin.setOnClickListener(this);

		// Each of the four fields gets its own ButtonStateWatcher holding the register button and
		// all four fields, so a change in any one of them lets the watcher update the button.
		phoneEdit.addTextChangedListener(new ButtonStateWatcher(
				registerButton, phoneEdit, passwordEdit,
				confirmPasswordEdit, codeEdit));
		passwordEdit.addTextChangedListener(new ButtonStateWatcher(
				registerButton, phoneEdit, passwordEdit,
				confirmPasswordEdit, codeEdit));
		confirmPasswordEdit.addTextChangedListener(new ButtonStateWatcher(
				registerButton, phoneEdit, passwordEdit,
				confirmPasswordEdit, codeEdit));
		codeEdit.addTextChangedListener(new ButtonStateWatcher(
				registerButton, phoneEdit, passwordEdit,
				confirmPasswordEdit, codeEdit));
		
		agreementCheckBox = (CheckBox) rootView
				.findViewById(R.id.agreement_checkbox);
		// The checkbox and the service text both route to this fragment's own onClick.
		agreementCheckBox.setOnClickListener(this);
		
		userServiceTextView = (TextView) rootView
				.findViewById(R.id.user_service_textview);
		userServiceTextView.setOnClickListener(this);
		return rootView;
	}

	private View.OnClickListener codeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			phoneEdit.setTextColor(Color.WHITE);
			// Only the phone field is needed to request a code; an empty field shows a hint and is
			// marked red instead.
			if (phoneEdit.getText().toString() != null
					&& phoneEdit.getText().toString().length() > 0) {

				RequestParams smsParams = new RequestParams();
				smsParams.put("apikey", WebDefine.API_KEY);
				smsParams.put("phone", phoneEdit.getText().toString());
				smsParams.put("action", "register");
				// Set before the request, so the first tick continues even if the response has not
				// arrived yet.
				counting = true;
				// sendCode goes to the user-center URL, while registerUser uses
				// WebDefine.BASE_URL.
				profileWebApi.httpClient.request(UserSession.getUserCenterUrl() + "sendCode", smsParams, "code", callBack);
				codeButton.setClickable(false);
				// Count down once per second until the code can be requested again
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Trace: countdown starts at 60, the first tick one second after the click
						// makes it 59 and shows it, and ticks repeat every second until it reaches
						// 0; the tick after that takes the else branch, resetting to 60 and
						// re-enabling the button. The upper bound of 60 also sends any
						// out-of-range value to the reset.
						if (countdown > 0 && countdown <= 60 && counting) {
							countdown--;
							// If the fragment is detached, no text is set and no further tick is
							// posted, so the chain ends there.
							if (getActivity() != null
									&& getActivity().getResources() != null) {
								String text = getActivity().getResources()
										.getString(
												R.string.movie2d_account_login_time);
								codeButton.setText(String.format(text,
										countdown));
								codeButton.setClickable(false);

								// Reposts this same runnable for the next second, carrying the
								// shared countdown value forward.
								new Handler().postDelayed(this, 1000);
							}
						} else {
							countdown = 60;
							codeButton.setClickable(true);
							codeButton
									.setText(R.string.movie2d_account_forget_update);
						}
					}
				}, 1000);

			} else {
				ToastUtil
						.showWithBackground(context,
								R.string.phone_find_password_edit_hint,
								R.drawable.point_bg);
				phoneEdit.setTextColor(Color.RED);
				return;
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Dismissing here keeps a loading dialog that is still showing from outliving the
		// fragment's view when the view is torn down mid-request.
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroyView();
	}

}
