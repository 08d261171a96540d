package com.quasavex.wing.psetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.quasavex.unitylib.net.HttpClient;
import com.quasavex.unitylib.net.ResponseCallback;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.widget.MyToggleButton;
import com.quasavex.wing.widget.UpdateDialog;

public class PSettingDisplayActivity extends BaseActivity {

    HttpClient versionChecker = new HttpClient();

    String updateTitle;

    String updateMessage;

    String updateVersion;

    View newVersionTag;

    UpdateDialog updateDialog;

    Context activityContext = null;

    private View versionView = null;

    private View aboutView = null;

    MyToggleButton newsToggle = null;

    boolean hasUpdate = false;

    boolean checking = false;

    String receiveMessageFlag = "1";

    String versionKey = "version";

    String autoCheckKey = "auto_check";

    int versionCode = -1;

    String updateExtra = "";

    boolean updateChecked = false;

    private View.OnClickListener versionClickListener = new VersionClickListener(this);

    private DialogInterface.OnClickListener updateDialogListener = new UpdateDialogClickListener(this);

    private DialogInterface.OnClickListener noUpdateDialogListener = new NoUpdateDialogClickListener(this);

    private DialogInterface.OnClickListener newsDialogListener = new AboutClickListener(this);

    private View.OnClickListener aboutClickListener = new NewsToggleClickListener(this);
    private View.OnClickListener newsClickListener = new NewsClickListener(this);

    ResponseCallback autoCheckCallback = new AutoCheckCallback(this);

    ResponseCallback manualCheckCallback = new ManualCheckCallback(this);

    final void getRootContentView() {
        if (updateChecked && NetworkUtil.isNetworkAvailable(activityContext)) {
            if (hasUpdate) {
                updateDialog.setUpdateInfo(updateTitle, updateMessage, updateVersion, updateExtra);
                updateDialog.show();
            } else {
                ToastUtil.showMessage(PSettingDisplayActivity.this, R.string.is_last_version, R.drawable.point_bg);
            }
        } else {
            showDialog();
            versionChecker.checkVersion(this.versionKey, String.valueOf(this.versionCode), manualCheckCallback);
        }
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

        updateDialog = new UpdateDialog(this, R.style.Dialog_BgNotDark);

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

        this.getVersionInfo(this.activityContext);
        this.versionChecker.checkVersion(this.autoCheckKey, String.valueOf(this.versionCode), autoCheckCallback);

        Intent intent = getIntent();
        boolean fromMsgBox = intent.getBooleanExtra("isMessage", false);
        if (fromMsgBox) {
            this.getRootContentView();
        }
    }

    @Override
    protected void onResume() {
        /*
         *1：开，0：关
         */
        SharedPreferences sharepreferences = getSharedPreferences("wing app", Context.MODE_WORLD_READABLE
                | Context.MODE_WORLD_WRITEABLE | Context.MODE_MULTI_PROCESS);
        receiveMessageFlag = sharepreferences.getString("wing app receive message", "1");
        if (receiveMessageFlag.equals("1")) {
            this.newsToggle.setChecked(true);
            PushManager.getInstance().turnOnPush(this.activityContext.getApplicationContext());
        } else {
            this.newsToggle.setChecked(false);
            PushManager.getInstance().turnOffPush(this.activityContext.getApplicationContext());
        }

        super.onResume();
    }
}
