/*
 * Lets the user pick a headset to add. The pico1 and pico1s rows open AddPico1Activity with a
 * "type" extra of 0 or 1, and the pico2 row opens AddPico2Activity with no extra. Every click
 * first checks the Bluetooth adapter. When the adapter is off, a dialog appears instead, and
 * confirming that dialog turns the adapter on.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.dialog.CustomDialog;

public class SelectDeviceActivity extends BaseActivity {

	RelativeLayout pico1Layout;
	RelativeLayout pico1sLayout;
	RelativeLayout pico2Layout;

	TextView accountNameView;
	TextView accountIntegralView;
	ImageView accountIcon;

	BluetoothAdapter bluetoothAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEnabled = false;
		WingApp.getInstance().addVisibleActivity(this);
		setContentView(R.layout.selectdevice);

		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,
                R.string.select_device, TitleBarType.TYPE_BACK_NONE_VR);
		pico1Layout = (RelativeLayout) findViewById(R.id.pico1);
		pico1sLayout = (RelativeLayout) findViewById(R.id.pico1s);
		pico2Layout = (RelativeLayout) findViewById(R.id.pico2);
		accountNameView = (TextView) findViewById(R.id.movie2d_account_name);
		accountIntegralView = (TextView) findViewById(R.id.movie2d_account_integral);
		accountIcon = (ImageView) findViewById(R.id.movie2d_account_icon);
		// onClick and onConfirm call this adapter directly, so the screen assumes the device has
		// Bluetooth.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		pico1Layout.setOnClickListener(this);
		pico1sLayout.setOnClickListener(this);
		pico2Layout.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Hides the loading view before the screen closes.
		showLoading(false);
		super.onBackPressed();
	}

	public void showLoading(boolean show) {
		// The check comes first so the posted runnable never looks up a missing view;
		// runOnUiThread lets callers on any thread use this method.
		if (findViewById(R.id.loading) != null) {

			runOnUiThread(SelectDeviceLoadingRunnable.create(this, show));
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
	public void onClick(View v) {
		super.onClick(v);
		if (!bluetoothAdapter.isEnabled()) { // 蓝牙没打开

			// No screen opens while Bluetooth is off; the user must confirm the dialog and then
			// tap a row again.
			showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_WITHOUT_BLE);

		} else {
			final Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.pico1:

				intent.putExtra("type", 0);
				intent.setClass(SelectDeviceActivity.this,
						AddPico1Activity.class);
				startActivity(intent);
				break;
			case R.id.pico1s:
				intent.putExtra("type", 1);
				intent.setClass(SelectDeviceActivity.this,
						AddPico1Activity.class);
				startActivity(intent);
				break;
			case R.id.pico2:
				intent.setClass(SelectDeviceActivity.this,
						AddPico2Activity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onConfirm(CustomDialog dialog, Object producer, Object param,
			CustomDialogType dialogType) {

		// Every dialog type is handled by turning Bluetooth on, and super is not called; enable
		// returns before the adapter is actually on.
		bluetoothAdapter.enable();

	}

}
