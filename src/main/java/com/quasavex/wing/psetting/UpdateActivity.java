/*
 * Shows a forced update prompt as a narrowed window with the new version and release note passed
 * in the intent. Back is blocked, so the user must choose: cancel exits the whole app, done opens
 * the download screen with the URL, the version and a forceUpdate flag. Either choice finishes
 * this activity.
 */
package com.quasavex.wing.psetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.util.ScreenUtils;

public class UpdateActivity extends Activity implements View.OnClickListener {

	private TextView cancelView, doneView, versionView, noteView;

	private String updateVersion, updateNote, downloadUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_force_update);
		WingApp.getInstance().enabled = false;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is 90 percent of the screen, so a 1080 pixel wide screen gives 972; the cast
		// truncates any fraction.
		lp.width = (int) (ScreenUtils.getScreenWidth(this) * 0.9);
		getWindow().setAttributes(lp);

		cancelView = (TextView) findViewById(R.id.cancel);
		doneView = (TextView) findViewById(R.id.done);
		cancelView.setOnClickListener(this);
		doneView.setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.version);
		noteView = (TextView) findViewById(R.id.note);

		Intent intent = getIntent();
		if (intent != null) {
			updateVersion = intent.getStringExtra("versionName");
			updateNote = intent.getStringExtra("note");
			downloadUrl = intent.getStringExtra("url");
		}

		// The version name is inserted by plain text replacement of each "%s" in the string
		// resource rather than by format.
		versionView.setText(getString(R.string.checkupdate_version).replace("%s", updateVersion));
		noteView.setText(updateNote);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed so the update dialog cannot be dismissed
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel) {
			WingApp.getInstance().exitApp();
			finish();
		} else if (id == R.id.done) {
			Intent goDowndload = new Intent(this, PSettingDownloadActivity.class);
			goDowndload.putExtra("url", downloadUrl);
			goDowndload.putExtra("forceUpdate", true);
			goDowndload.putExtra("version", updateVersion);
			startActivity(goDowndload);

			// Finishing after startActivity removes the prompt from the back stack, so returning
			// from the download screen does not show it again.
			finish();
		}
	}
}
