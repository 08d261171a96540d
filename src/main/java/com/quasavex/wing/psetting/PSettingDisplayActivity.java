/*
 * Runs the main settings screen. On create it reads the app's own versionCode and sends an
 * automatic update check tagged "auto_check" to the checkUpdate endpoint. showUpdateOrCheck reuses
 * an earlier check result when updateChecked is set and the network is available: it shows the
 * update dialog or a toast saying this is the latest version. In any other case it shows a dialog
 * and sends a manual check tagged "version". Every onResume re-reads the receive-message flag,
 * sets the news toggle to match and turns push on or off.
 */
package com.quasavex.wing.psetting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.widget.MyToggleButton;
import com.quasavex.wing.widget.CheckupdateDialog;

public class PSettingDisplayActivity extends BaseActivity {

    VideoWebAPI versionChecker = new VideoWebAPI();

    /**
     * The title, message, version and extra fields hold the update details that showUpdateOrCheck
     * passes to updateDialog when hasUpdate is true.
     */
    String updateTitle;

    String updateMessage;

    String updateVersion;

    View newVersionTag;

    CheckupdateDialog updateDialog;

    Context activityContext = null;

    private View versionView = null;

    private View aboutView = null;

    MyToggleButton newsToggle = null;

    boolean hasUpdate = false;

    boolean checking = false;

    /**
     * "1" means messages are on and any other value means off; onResume overwrites it from
     * preferences each time.
     */
    String receiveMessageFlag = "1";

    /**
     * Request tags that separate a check the user asked for from the automatic one; each is paired
     * with its own callback.
     */
    String versionKey = "version";

    String autoCheckKey = "auto_check";

    /**
     * Stays -1 until getVersionInfo runs, and stays -1 if the package lookup throws. It is sent as
     * the string "-1" in that case.
     */
    int versionCode = -1;

    String updateExtra = "";

    boolean updateChecked = false;

    private View.OnClickListener versionClickListener = new VersionClickListener(this);

    private View.OnClickListener aboutClickListener = new AboutClickListener(this);
    private View.OnClickListener newsClickListener = new NewsClickListener(this);

    ICallBack autoCheckCallback = new AutoCheckCallback(this);

    ICallBack manualCheckCallback = new ManualCheckCallback(this);

    /**
     * A cached answer is used only when a check has already completed and the network is up. If
     * either condition fails, a fresh manual check is sent instead of showing stale or unreachable
     * data.
     */
    final void showUpdateOrCheck() {
        if (updateChecked && NetworkUtil.isNetworkAvailable(activityContext)) {
            if (hasUpdate) {
                updateDialog.setUpdateInfo(updateTitle, updateMessage, updateVersion, updateExtra);
                updateDialog.show();
            } else {
                ToastUtil.showMessage(PSettingDisplayActivity.this, R.string.is_last_version, R.drawable.point_bg);
            }
        } else {
            showDialog();
            checkVersion(this.versionKey, String.valueOf(this.versionCode), manualCheckCallback);
        }
    }

    /** Asks the main API's checkUpdate for a newer version; the answer, tagged with tag, goes to callback. */
    private void checkVersion(String tag, String versionCode, ICallBack callback) {
        // The request carries the API key and the current version code. Its tag and callback let
        // the response be handled as either an automatic or a manual check.
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("versionCode", versionCode);
        versionChecker.httpClient.request(WebDefine.BASE_URL + "checkUpdate", params, tag, callback);
    }

    public void getVersionInfo(Context context) {
        try {
            this.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.movie2d_setting_display);

        mLayoutBGDrawableId = R.drawable.bg_b;

        setTitle(R.string.movie2d_main_setting);

        activityContext = this;

        initCustomTitle();

        updateDialog = new CheckupdateDialog(this, R.style.Dialog_BgNotDark);

        mGoBack.setVisibility(View.VISIBLE);

        mGoToSearchActivity.setVisibility(View.GONE);

        mSwitchVr.setVisibility(View.VISIBLE);


        newVersionTag = findViewById(R.id.new_version_tag);

        versionView = this.findViewById(R.id.r_movie2d_setting_version);
        versionView.setOnClickListener(this.versionClickListener);

        aboutView = findViewById(R.id.r_movie2d_setting_about_me);
        aboutView.setOnClickListener(this.aboutClickListener);

        this.newsToggle = (MyToggleButton) this.findViewById(R.id.movie2d_setting_news_arrow);
        this.newsToggle.setOnClickListener(newsClickListener);

        // getVersionInfo must run first so the automatic check sends the real version code rather
        // than -1.
        this.getVersionInfo(this.activityContext);
        this.checkVersion(this.autoCheckKey, String.valueOf(this.versionCode), autoCheckCallback);

        Intent intent = getIntent();
        // When the screen is opened with "isMessage" set to true, it goes straight to
        // showUpdateOrCheck without waiting for a tap.
        boolean fromMsgBox = intent.getBooleanExtra("isMessage", false);
        if (fromMsgBox) {
            this.showUpdateOrCheck();
        }
    }

    @Override
    public void onResume() {
        /*
         *1：开，0：关
         */
        SharedPreferences sharepreferences = getSharedPreferences("wing app", Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        // Default "1", so push counts as on until a different value is saved under this key.
        receiveMessageFlag = sharepreferences.getString("wing app receive message", "1");
        if (receiveMessageFlag.equals("1")) {
            // The toggle state and the push service are both set from the same flag, so they
            // always agree after resume.
            this.newsToggle.setChecked(true);
            PushManager.getInstance().turnOnPush(this.activityContext.getApplicationContext());
        } else {
            this.newsToggle.setChecked(false);
            PushManager.getInstance().turnOffPush(this.activityContext.getApplicationContext());
        }

        super.onResume();
    }
}
