/*
 * Shows the user's current score from UserSession, formatted with have_integral and rendered as
 * HTML, but only when a user is logged in; otherwise the score layout is hidden. The score is read
 * once in onCreate, so a change made while the screen is open is not shown.
 */
package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.UserSession;

public class PAccountIntegralDetail extends BaseActivity {

	private TextView currentIntegralText;
	private View integralLayout;

	@Override
	public void onCreate(Bundle savedIntanceState) {
		super.onCreate(savedIntanceState);
		setContentView(R.layout.activity_account_integral_detail);
		mLayoutBGDrawableId = R.drawable.bg_c;
		setTitle(R.string.my_integral);
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoToSearchActivity.setVisibility(View.GONE);
		currentIntegralText = (TextView) findViewById(R.id.current_integral);
		integralLayout = findViewById(R.id.my_integral_layout);
		// When no user is logged in, the score is never read and the whole score layout is removed
		// with GONE.
		boolean hasLogin = UserSession.isLoggedIn();
		if (hasLogin) {
			int integration = UserSession.getScore();
			String amoutStr = String.format(
					getResources().getString(
							R.string.have_integral),
					integration);
			currentIntegralText.setText(Html.fromHtml(amoutStr));
			integralLayout.setVisibility(View.VISIBLE);
		} else {
			integralLayout.setVisibility(View.GONE);
		}

	}
}
