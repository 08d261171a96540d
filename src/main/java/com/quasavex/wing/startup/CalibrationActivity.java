/*
 * Shows a calibration screen kept awake in full screen. On key-up of numpad 7 or Back, it replaces
 * itself with the launcher activity and passes the current session fields as twelve string extras.
 * getLarkStatus separately reads one value by key from the package's shared preferences.
 */
package com.quasavex.wing.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quasavex.unitylib.UnityLauncherActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.UserSession;

public class CalibrationActivity extends Activity {
	/**
	 * Holds this activity itself; getLarkStatus creates the package context through it, and
	 * switchToVR finishes through it.
	 */
	public Activity calibration = this;
	/**
	 * Reads key url from the "com.quasavex.wing" preferences, opened through that package's context.
	 * It returns "0" when the key is absent.
	 */
	public String getLarkStatus(String url) {
		Context appContext = null;
		try {
			if (calibration != null) {
				appContext = calibration.createPackageContext("com.quasavex.wing", Context.CONTEXT_RESTRICTED);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = appContext.getSharedPreferences("com.quasavex.wing",
				Context.MODE_PRIVATE);
		String str = sp.getString(url, "0");
		return str;	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getDecorView().setSystemUiVisibility(5894);
		setContentView(R.layout.lark_calibration);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Both keys lead to the same switch and consume the event by returning true. Any other key
		// falls through to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_NUMPAD_7:
			switchToVR();
			return true;
		case KeyEvent.KEYCODE_BACK:
			switchToVR();
			return true;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void switchToVR() {
		Intent intent = new Intent();
		intent.setAction("quasavex.intent.action.launcher");
		intent.setClass(CalibrationActivity.this, UnityLauncherActivity.class);
		// Each slot is put under the extra named on the matching line below, so the order here
		// must match the putExtra calls. Slots 1 and 8 both carry the VIP level, sent as vip and
		// vipLevel.
		String[] pushValues = { UserSession.isLoggedIn() ? "login" : "logout", // userStatus 
				UserSession.getVipLevel() + "", // vipStatus
				UserSession.getAccount(), // account
				UserSession.getUserId(), // userId
				UserSession.getToken(), // token
				UserSession.getUserName(), // userName
				UserSession.getPhoneNumber(), // phoneNumber
				"", // mail
				UserSession.getVipLevel() + "", // vip
				UserSession.getPoints() + "", // points
				UserSession.getPicture(), // picture
				UserSession.getVipRight() + ""// vipRight
		};

		intent.putExtra("LoginStatus", pushValues[0]);
		intent.putExtra("vip", pushValues[1]);
		intent.putExtra("account", pushValues[2]);
		intent.putExtra("UserId", pushValues[3]);
		intent.putExtra("Token", pushValues[4]);
		intent.putExtra("UserName", pushValues[5]);
		intent.putExtra("PhoneNumber", pushValues[6]);
		intent.putExtra("mail", pushValues[7]);
		intent.putExtra("vipLevel", pushValues[8]);
		intent.putExtra("points", pushValues[9]);
		intent.putExtra("picture", pushValues[10]);
		intent.putExtra("vipRight", pushValues[11]);
		startActivity(intent);
		// Finishing right after startActivity removes this screen from the back stack, so Back
		// from the launcher does not return here.
		calibration.finish();
	}

}
