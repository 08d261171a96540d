/*
 * Shows the About screen. The version line comes from the installed package's version name with a
 * fixed prefix. The Weibo button and the Weibo text both open the Weibo profile page in whatever
 * app handles the link. The WeChat button launches WeChat through the WeChat SDK object held by
 * the application, or shows a warning toast if it can't. The logo and the QR code, when the layout
 * has them, get their own listener objects built around this activity.
 */
package com.quasavex.wing.psetting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class PSettingAboutActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set to this in onCreate before getVersionName runs, because getVersionName reads the package
     * name and package manager through it.
     */
    Context activityContext = null;

    TextView versionText = null;

    int pendingState = 0;

    private ImageView logoView;

    private ImageView qrCodeView;

    private ImageButton weiboButton;

    private ImageButton wechatButton;

    private TextView weiboText;

    /**
     * Reads versionName from PackageInfo for this package and prepends a fixed label. Any
     * exception gives null, which TextView.setText shows as empty text.
     */
    private String getVersionName() {
        try {
            String pkName = activityContext.getPackageName();
            String versionName = "VRPlayer "
                    + activityContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
            return versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the INTERNAL_LONG_VERSION manifest meta-data entry. "unknown" is kept only when the
     * package lookup throws; a missing key yields null from Bundle.getString.
     */
    public String getLongVersionName() {
        String versionName = "unknown";

        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionName = info.metaData.getString("INTERNAL_LONG_VERSION");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public void onClick(View v) {
        // The image button and the text label share one action, so both ids lead to the same
        // profile link.
        if (v.getId() == R.id.abount_us_weibo || v.getId() == R.id.setting_about_weibo) {

            // 微博账号
            Uri uri = Uri.parse("http://weibo.com/vrplayer");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (v.getId() == R.id.abount_us_wechat) {
            IWXAPI wxApi = WingApp.getInstance().getWxApi();
            // WeChat is opened only when the SDK object exists, the app is installed and it
            // reports a supported API level above zero; any other case falls to the warning toast.
            if (wxApi != null && wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() > 0) {
                wxApi.openWXApp();
            } else {
                ToastUtil.showWarning(this, R.string.third_party_wechat_not_installed,
                        R.drawable.point_bg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.movie2d_setting_about);

        mLayoutBGDrawableId = R.drawable.bg_c;

        setTitle(R.string.setting_about);
        initCustomTitle();

        // Assigned before the version text is filled in, since getVersionName depends on it.
        activityContext = this;

        mGoBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);

        mGoToSearchActivity.setVisibility(View.GONE);

        mSwitchVr.setVisibility(View.VISIBLE);

        versionText = (TextView) findViewById(R.id.movie2d_setting_about_version);
        versionText.setText(this.getVersionName());

        logoView = (ImageView) findViewById(R.id.setting_logo);
        qrCodeView = (ImageView) findViewById(R.id.two_dimension_code_view);
        weiboButton = (ImageButton) findViewById(R.id.abount_us_weibo);
        // The Weibo button, the WeChat button and the Weibo text all use this activity as their
        // listener; onClick tells them apart by view id.
        weiboButton.setOnClickListener(this);
        wechatButton = (ImageButton) findViewById(R.id.abount_us_wechat);
        wechatButton.setOnClickListener(this);
        weiboText = (TextView) findViewById(R.id.setting_about_weibo);
        weiboText.setOnClickListener(this);

        // findViewById returns null when the layout has no view with this id, so the logo and QR
        // listeners are attached only when the views exist.
        if (null != logoView) {
            logoView.setOnClickListener(new AboutLogoClickListener(this));
        }

        if (null != qrCodeView) {
            qrCodeView.setOnClickListener(new QrCodeClickListener(this));
        }
    }
}
