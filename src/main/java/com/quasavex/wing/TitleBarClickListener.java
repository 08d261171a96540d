package com.quasavex.wing;

import android.content.Intent;
import android.view.View;

import com.quasavex.wing.movie.SearchActivity;

/** Title bar clicks of BaseActivity screens: back closes, search opens the search, switch goes to VR. */
class TitleBarClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	TitleBarClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.go_back) {
			activity.finish();
		} else if (id == R.id.search_button) {
			activity.startActivity(new Intent(activity, SearchActivity.class));
		} else if (id == R.id.switch_vr) {
			activity.switchVRLauncher();
		}
	}
}
