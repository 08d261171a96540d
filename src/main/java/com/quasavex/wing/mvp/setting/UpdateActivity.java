/*
 * Update prompt drawn as a window 90% of the screen width, showing the version name and notes from
 * its starting intent. Back is swallowed, so the user has to choose cancel or update. The hbupdate
 * extra picks the path: when it is empty, cancel finishes all launched activities and update opens
 * PSettingDownloadActivity with forceUpdate set; otherwise cancel only closes this prompt and
 * update opens HbServiceDownloadActivity with the parsed version code.
 */
package com.quasavex.wing.mvp.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.display2.ScreenSize;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancelView;
    private TextView doneView;
    private TextView versionView;
    private TextView noteView;
    private String downloadUrl;
    private String note;
    /**
     * These defaults hold only when the intent is null; getStringExtra returns null for a missing
     * extra, and TextUtils.isEmpty treats null like an empty hbUpdate.
     */
    private String versionName = "";
    private String versionCode = "";
    private String hbUpdate = "";

    @Override public void onCreate(Bundle savedInstanceState) {
        sensorEnabled = false;
        // requestWindowFeature has to be called before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a 1080 px wide screen gives a 972 px wide window; the cast truncates any
        // fraction.
        lp.width = (int) (ScreenSize.getScreenWidth(this) * 0.9);
        getWindow().setAttributes(lp);
        cancelView = (TextView) findViewById(R.id.cancel);
        doneView = (TextView) findViewById(R.id.done);
        cancelView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        versionView = (TextView) findViewById(R.id.version);
        noteView = (TextView) findViewById(R.id.note);
        Intent intent = getIntent();
        if (intent != null) {
            versionCode = intent.getStringExtra("versionCode");
            hbUpdate = intent.getStringExtra("hbupdate");
            versionName = intent.getStringExtra("versionName");
            note = intent.getStringExtra("note");
            downloadUrl = intent.getStringExtra("url");
        }
        // Plain text substitution of %s instead of format, so any other placeholders in the string
        // stay as they are.
        versionView.setText(getString(R.string.check_update_version).replace("%s", versionName));
        noteView.setText(note);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed so the prompt cannot be dismissed without a choice.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // An empty or missing hbupdate makes declining close every launched activity, not
                // only this prompt.
                if (TextUtils.isEmpty(hbUpdate)) {
                    WingApp.getInstance().finishLaunchedActivities();
                }
                finish();
                break;
            case R.id.done:
                if (TextUtils.isEmpty(hbUpdate)) {
                    Intent intent = new Intent(this, PSettingDownloadActivity.class);
                    intent.putExtra("url", downloadUrl);
                    // With forceUpdate set, confirming the download screen's back dialog ends the
                    // whole app.
                    intent.putExtra("forceUpdate", true);
                    intent.putExtra("version", versionName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HbServiceDownloadActivity.class);
                    intent.putExtra("downloadurl", downloadUrl);
                    // versionCode has to be decimal digits here; Long.parseLong throws on null or
                    // non-numeric text.
                    intent.putExtra("version", Long.parseLong(versionCode));
                    startActivity(intent);
                }
                // The prompt closes after either download screen is started.
                finish();
                break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("UpdateActivity");
    }

    @Override protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("UpdateActivity");
    }

}
