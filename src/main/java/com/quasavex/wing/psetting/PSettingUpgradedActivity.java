/*
 * Shows the upgrade-finished screen and wires its back image and its two buttons to click
 * listeners. The listeners are created as field initialisers with this activity, so they exist
 * before onCreate attaches them; what each one does lives in its own class.
 */
package com.quasavex.wing.psetting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

public class PSettingUpgradedActivity extends BaseActivity {
	private ImageView backView = null;
	Context activityContext = null;
	private Button finishButton = null;
	private Button openButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie2d_setting_upgraded);
		mLayoutBGDrawableId = R.drawable.bg_b;
		activityContext = this;
		// The back control is an ImageView in this layout rather than the base class's title bar,
		// since initCustomTitle is not called here.
		backView = (ImageView) findViewById(R.id.movie2d_setting_login_back);
		backView.setOnClickListener(backClickListener);

		finishButton = (Button) findViewById(R.id.movie2d_setting_upgraded_finish);
		finishButton.setOnClickListener(finishClickListener);
		openButton = (Button) findViewById(R.id.movie2d_setting_upgraded_open);
		openButton.setOnClickListener(openClickListener);

	}

	private View.OnClickListener finishClickListener = new UpgradedFinishListener(this);

	private View.OnClickListener openClickListener = new UpgradedOpenListener(this);

	private View.OnClickListener backClickListener = new UpgradedBackListener(this);
}
