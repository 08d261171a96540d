/*
 * Builds the list of headset models the user can choose from and loads the stored choice into the
 * static pos before the list is shown. The stored choice lives in a shared preferences file of a
 * package named by the caller, reached through createPackageContext; getWingSP reads it and
 * editWingSP writes it. onCreate also clears a first-visit flag and, depending on an intent extra,
 * replaces the back button handler.
 */
package com.quasavex.wing.psetting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

import java.util.ArrayList;

public class PSettingSelectMachine extends BaseActivity {
	private ListView machineListView;
	Context activityContext = null;
	ArrayList machineNames = new ArrayList();
	boolean fromSetting;
	int wherePlay;
	//sign the position
	public static int pos = 0;
	MachineListAdapter machineAdapter;

	/**
	 * Writes one string into another package's preferences file and returns the result of commit,
	 * true when it reached storage; MODE_MULTI_PROCESS makes the file be reloaded from disk so
	 * another process's writes are seen.
	 */
	public boolean editWingSP(Context actContext, String packageName, String file, String key, String value) {
		Context otherContext = null;
		SharedPreferences.Editor editor = null;
		if (actContext != null) {
			try {
				otherContext = actContext.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		editor = otherContext.getSharedPreferences(file, Context.MODE_MULTI_PROCESS).edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public String getWingSP(Context actContext, String packageName, String file, String key) {
		Context otherContext = null;
		String value;
		if (actContext != null) {
			try {
				otherContext = actContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// A missing key comes back as "0", which onCreate parses to position 0.
		value = otherContext.getSharedPreferences(file, Context.MODE_MULTI_PROCESS).getString(key, "0");
		return value;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie2d_setting_select_machine);

		SharedPreferences isFirstClickVR = getSharedPreferences("isFirstClickVR", MODE_PRIVATE);
		boolean isFirstClickVRresult = isFirstClickVR.getBoolean("isFirst", true);
		// Only the first opening writes false; later ones leave the file unchanged.
		if (isFirstClickVRresult) {
			SharedPreferences.Editor editor = isFirstClickVR.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}

		mLayoutBGDrawableId = R.drawable.bg_c;
		setTitle(R.string.movie2d_account_setting_select_machine_title);
		activityContext = this;
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoToSearchActivity.setVisibility(View.GONE);
		mSwitchVr.setVisibility(View.VISIBLE);
		// parseInt throws NumberFormatException if the stored value is not a decimal integer.
		this.pos = Integer.parseInt(this.getWingSP(activityContext, "com.quasavex.wing", "com.quasavex.wing.machine",
				"whichSelect"));

		Intent startIntent = getIntent();
		fromSetting = startIntent.getBooleanExtra("noFromSetting", false);
		wherePlay = startIntent.getIntExtra("mWherePlay", 0);
		// Only when the extra is true is the back button given this screen's own listener;
		// otherwise the base activity's handling stays.
		if (fromSetting) {
			mGoBack.setOnClickListener(new SelectMachineBackListener(this));
		}

		machineListView = (ListView) findViewById(R.id.selectMachineListView);
		machineListView.setOnItemClickListener(new MachineItemClickListener(this));

		String orginalMachineStr = getString(R.string.setting_machine_common);
		String larkStr = getString(R.string.setting_machine_lark);
		String falconStr_comingSoon = getString(R.string.setting_machine_falcon);
		String gearvr1Str = getString(R.string.setting_machine_gearvr1);
		String gearvr2Str = getString(R.string.setting_machine_gearvr2);
		String baofeng2Str = getString(R.string.setting_machine_baofeng2);
		String baofeng3_comingSoonStr = getString(R.string.setting_machine_baofeng3);
		String jitaoStr = getString(R.string.setting_machine_jitao);

		// The order of these additions sets the list positions, 0 for the common model through 6
		// for the last entry.
		machineNames.add(orginalMachineStr);
		machineNames.add(larkStr);
		machineNames.add(gearvr1Str);
		machineNames.add(gearvr2Str);
		machineNames.add(baofeng2Str);
		machineNames.add(baofeng3_comingSoonStr);
		machineNames.add(jitaoStr);

		if (machineAdapter == null) {
			machineAdapter = new MachineListAdapter(machineNames, this);
		}

		machineListView.setAdapter(machineAdapter);
		machineAdapter.notifyDataSetChanged();
	}
}
