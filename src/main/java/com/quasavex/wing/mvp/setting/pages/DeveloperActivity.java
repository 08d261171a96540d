/*
 * Provides a developer screen that keeps two debug flags, switches the backend server type and
 * shows device details. onCreate wires every view: each switch reads its stored boolean,
 * defaulting to false, and writes it back on every toggle under the same key. The radio group maps
 * its selection onto EnvironmentManager, and the restart button asks for confirmation before
 * ending the process. A text view receives a block of board, build, codec and display lines, and
 * onResume and onPause pair NestAgent page start and end calls under one page name.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.environment.EnvironmentManager;
import com.quasavex.tools.codec.CodecSupport;
import com.quasavex.tools.enumdefine.ServerType;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.tools.util.SystemPropertyReader;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.pvrauth2.framework.AuthService;

import java.util.Locale;

/**
 * The Development Activity.
 *
 */
public class DeveloperActivity extends BaseActivity {

    /**
     * Created in onCreate from the application context; both the radio listener and the initial
     * selection go through it.
     */
    EnvironmentManager apiClient = null;
    Button restartButton;
    RadioButton testRadio;
    RadioButton publicRadio;
    RadioGroup radioGroup;
    Switch remoteDebugSwitch;
    Switch playerDebugSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_developer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        apiClient = new EnvironmentManager(getApplicationContext());

        restartButton = (Button) findViewById(R.id.restart);

        testRadio = (RadioButton) findViewById(R.id.radiotest);
        publicRadio = (RadioButton) findViewById(R.id.radiopublic);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        remoteDebugSwitch = (Switch) findViewById(R.id.remotedebuging);
        playerDebugSwitch = (Switch) findViewById(R.id.playerdebuging);

        // The key string must match the one the listener below writes, or the switch would not
        // show the saved state on the next visit.
        remoteDebugSwitch.setChecked(PreferenceUtils.getBoolean(this, "SP_KEY_DEBUGING", false));
        remoteDebugSwitch.setOnCheckedChangeListener(
                (button, isChecked) -> PreferenceUtils.putBoolean(this, "SP_KEY_DEBUGING", isChecked));

        playerDebugSwitch.setChecked(PreferenceUtils.getBoolean(this, "SP_PLAYER_KEY_DEBUGING", false));
        playerDebugSwitch.setOnCheckedChangeListener(
                (button, isChecked) -> PreferenceUtils.putBoolean(this, "SP_PLAYER_KEY_DEBUGING", isChecked));

        // Any selection change first sends command 64 through AuthService, then stores the server
        // type: the public radio selects SERVER_WING_PUB and every other id falls back to
        // SERVER_QD_TEST.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            AuthService.sendCommand(64, this);
            if (checkedId == publicRadio.getId()) {
                apiClient.setServerType(ServerType.SERVER_WING_PUB);
            } else {
                apiClient.setServerType(ServerType.SERVER_QD_TEST);
            }
        });

        // Runs after the listener is attached, so when check changes the group's current selection
        // the listener fires, resending command 64 and setting the server type just read.
        ServerType curroute = apiClient.getServerType();
        if (curroute.equals(ServerType.SERVER_WING_PUB)) {
            radioGroup.check(publicRadio.getId());
        } else {
            radioGroup.check(testRadio.getId());
        }
        // Asks for confirmation before killing the app
        restartButton.setOnClickListener(view -> runOnUiThread(() -> new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("Kill App?")
                .setMessage("It will \n1' Finish all activities.\n2' Unbind all binding services.\n3' Kill this process.")
                .setPositiveButton("yes", (dialog, which) -> killApp())
                .setNegativeButton("no", (dialog, which) -> dialog.dismiss())
                .show()));

        // Each line is formatted with the default locale and ends with a newline so the
        // concatenation below stacks them; the board value comes from the ro.board.platform system
        // property.
        String systemBoard = String.format(Locale.getDefault(), "BOARD: %s\n",
                SystemPropertyReader.getSystemProperty(this, "ro.board.platform"));
        String model = String.format(Locale.getDefault(), "MODEL: %s\n", Build.MODEL);
        String device = String.format(Locale.getDefault(), "DEVICE: %s\n", Build.DEVICE);
        String fingerPrint = String.format(Locale.getDefault(), "Fingerprint:  %s\n",
                Build.FINGERPRINT);
        String supportH265 = String.format(Locale.getDefault(), "Supprot H265:  %s\n",
                CodecSupport.isH265Supported());
        String supportH264 = String.format(Locale.getDefault(), "Supprot H264:  %s\n",
                CodecSupport.isH264Supported());
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Rect outBounds = new Rect();
        // getRectSize fills the rect with the default display's size in pixels, so for example
        // 1080 by 1920 becomes "W*H:  1080px*1920px".
        wm.getDefaultDisplay().getRectSize(outBounds);
        String w_h = String.format(Locale.getDefault(), "W*H:  %spx*%spx\n", outBounds.width(), outBounds.height());
        // The density scale factor is printed as a float, so 2.0 gives "Density:  2.0".
        float density = getResources().getDisplayMetrics().density;
        String dpi = String.format(Locale.getDefault(), "Density:  %s\n", density);
        TextView deviceInfoText = (TextView) findViewById(R.id.device_info);
        String deviceInfo = systemBoard + model + device + fingerPrint + supportH265 + supportH264
                + w_h + dpi;
        deviceInfoText.setText(deviceInfo);
    }

    /**
     * Finishes all activities and kills the process.
     */
    final void killApp() {


        // The launched activities and this one are finished before exiting; System.exit(0) then
        // ends the process, so no code after it runs and the method never returns normally.
        WingApp.getInstance().finishLaunchedActivities();
        finish();
        System.exit(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home; the activity finishes,
        // and the item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause calls, so the page name string must stay the same in both.
        NestAgent.onResume(this);
        NestAgent.onPageStart("DeveloperActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("DeveloperActivity");

    }

}
