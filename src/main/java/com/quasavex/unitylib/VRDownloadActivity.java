/*
 * Plain Android activity that only shows the vr_download layout. It does not extend
 * UnityBaseActivity, so it neither records the intent nor resets the stack.
 */
package com.quasavex.unitylib;

import android.app.Activity;
import android.os.Bundle;

import com.quasavex.wing.R;

public class VRDownloadActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vr_download);
	}
}
