/*
 * Shows product information: the app version, a web link, a social page link and a support phone
 * number, with the number dialed only after a confirmation dialog. Tapping the version text twenty
 * times within five seconds opens the developer page. Resume and pause are reported to NestAgent
 * under the page name.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.dialog.CustomDialog;

/**
 * 关于产品页面
 * 
 */
public class AboutUsActivity extends BaseActivity {
	private ImageView logoView;
	private TextView versionText;
	private RelativeLayout picoUrlLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout weiboLayout;

	/**
	 * Together with clickWindowSize this sets the hidden gesture: 20 taps within 5000 ms.
	 */
	private final long clickWindowMillis = 5 * 1000;
	private final int clickWindowSize = 20;
	/**
	 * Sliding window of the last 20 tap times, oldest at index 0; unused slots hold 0.
	 */
	private long[] clickTimestamps = new long[clickWindowSize];

	private final int stateIdle = 0;
	private final int stateActive = 1;
	private int currentState = stateActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_activity_about_us, TitleBarType.TYPE_BACK_NORMAL);

		logoView = (ImageView) findViewById(R.id.setting_logo);
		versionText = (TextView) findViewById(R.id.movie2d_setting_about_version);
		picoUrlLayout = (RelativeLayout) findViewById(R.id.pico_url);
		phoneLayout = (RelativeLayout) findViewById(R.id.pico_phone);
		weiboLayout = (RelativeLayout) findViewById(R.id.setting_about_weibo);
		// Keeps only the part of the version name before the first underscore.
		versionText.setText("V " + AppUtils.getVersionName(this, this.getPackageName()).split("_")[0]);

		// Twenty taps within five seconds open the developer page
		versionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the oldest time and appends the new one, so index 0 is always the tap 19
				// taps before this one.
				System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
				clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();

				// Example: taps every 100 ms starting at time T; on the 20th tap, at T + 1900, the
				// oldest is T, which is later than T + 1900 − 5000, so the page opens. Further
				// quick taps keep opening it.
				if (clickTimestamps[0] > SystemClock.uptimeMillis() - clickWindowMillis)
				{
					startActivity(new Intent(AboutUsActivity.this, DeveloperActivity.class));
				}
			}
		});

		weiboLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri =  Uri.parse("http://"+getResources().getString(R.string.setting_about_weibo));
				Intent it  = new Intent(Intent.ACTION_VIEW, uri);               
				startActivity(it);
			}
		});

		phoneLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_CALLPHONE_CONFIRM);
			}
		});
		picoUrlLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri =  Uri.parse("http://"+ getResources().getString(R.string.setting_pico_url));
				Intent it  = new Intent(Intent.ACTION_VIEW, uri);               
				startActivity(it);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		NestAgent.onResume(this);
		NestAgent.onPageStart("AboutUsActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		NestAgent.onPause(this);
		NestAgent.onPageEnd("AboutUsActivity");
	}

	@Override
	public void onConfirm(CustomDialog dialog, Object value, Object exta, CustomDialogType dialogType) {
		if (dialogType == CustomDialogType.CUSTOM_DIALOG_CALLPHONE_CONFIRM) { 
			String telPhone = getResources().getString(R.string.contact_number);
			// ACTION_DIAL fills in the number in the dialer; the user still has to place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhone)));
		}
	}
}
