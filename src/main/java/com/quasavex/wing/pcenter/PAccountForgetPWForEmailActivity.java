/*
 * Confirmation screen for the email reset path. It shows a message built from the "wing account"
 * extra and a countdown line built from 120. Its button only closes the screen, and nothing here
 * updates the countdown after onCreate.
 */
package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

public class PAccountForgetPWForEmailActivity extends BaseActivity implements
		OnClickListener {

	private Button nextButton;
	private TextView emailHintText;
	private TextView countDownText;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.next_step_btn) {
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedIntanceState) {
		super.onCreate(savedIntanceState);
		setContentView(R.layout.movie2d_account_forget_pw_email);
		setTitle(R.string.forget_passwor_title);
		mLayoutBGDrawableId = R.drawable.bg_b;
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoToSearchActivity.setVisibility(View.INVISIBLE);
		mSwitchVr.setVisibility(View.VISIBLE);
		nextButton = (Button) findViewById(R.id.next_step_btn);
		nextButton.setOnClickListener(this);
		emailHintText = (TextView) findViewById(R.id.email_hint);
		// If the extra is absent, null is passed to the email_verify_message format.
		String wingAccount = getIntent().getStringExtra("wing account");
		String emailHint = String.format(
				getResources().getString(
						R.string.email_verify_message),
				wingAccount);
		emailHintText.setText(emailHint);
		countDownText = (TextView) findViewById(R.id.count_down_tv);

		// The countdown text is formatted once from this value; no timer on this screen changes
		// it.
		int countDown = 120;
		String countDownStr = String.format(
				getResources().getString(
						R.string.email_count_down),
				countDown);
		countDownText.setText(countDownStr);

	}
}
