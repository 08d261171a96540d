package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.DrawableIds;
import com.quasavex.wing.IdRes;
import com.quasavex.wing.LayoutIds;
import com.quasavex.wing.StringIds;
import com.quasavex.wing.util.UserSession;

/**
 * Shows the current score from UserSession, read once in onCreate. When not logged in, the whole
 * score block is hidden.
 */
public class PAccountIntegralDetail extends BaseActivity {

	private TextView currentIntegralText;
	private View integralLayout;

	@Override
	public void onCreate(Bundle savedIntanceState) {
		super.onCreate(savedIntanceState);
		setContentView(LayoutIds.activity_account_integral_detail);
		mLayoutBGDrawableId = DrawableIds.bg_c;
		setTitle(StringIds.my_integral);
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoToSearchActivity.setVisibility(View.GONE);
		currentIntegralText = (TextView) findViewById(IdRes.current_integral);
		integralLayout = (View) findViewById(IdRes.my_integral_layout);
		boolean hasLogin = UserSession.isLoggedIn();
		if (hasLogin) {
			int integration = UserSession.getScore();
			String amoutStr = String.format(
					getResources().getString(
							StringIds.have_integral),
					integration);
			currentIntegralText.setText(Html.fromHtml(amoutStr));
			integralLayout.setVisibility(View.VISIBLE);
		} else {
			integralLayout.setVisibility(View.GONE);
		}

	}
}
