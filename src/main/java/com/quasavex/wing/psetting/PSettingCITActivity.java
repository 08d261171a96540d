/*
 * Runs a test screen that shows build data and stores two test switches. The build data is the
 * short, long and build-number versions, the timestamp and the product flavor from manifest
 * meta-data, the version code from PackageInfo, and a firmware version kept in shared preferences.
 * The two switches are a server choice and a draw-point flag. Both are stored as strings in the
 * "com.quasavex.wing.cit" preferences file, opened through a package context for
 * "com.quasavex.wing". onCreate reads both back, applies the server type to EnvironmentManager and
 * checks the matching radio buttons. Only after that does it attach the group listeners.
 * changeServer and setDrawPointStatus each check a button and then write the chosen value back to
 * the same file.
 */
package com.quasavex.wing.psetting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quasavex.network.api.environment.EnvironmentManager;
import com.quasavex.tools.enumdefine.ServerType;
import com.quasavex.wing.R;

public class PSettingCITActivity extends Activity {

    private RadioGroup serverRadioGroup;
    RadioButton localServerButton;
    RadioButton localServer2Button;
    RadioButton internetServerButton;

    private RadioGroup drawPointRadioGroup;
    RadioButton drawPointTrueButton;
    RadioButton drawPointFalseButton;

    /**
     * Stored server choice: 0 selects the internet button, 1 and 2 the two local buttons. It stays
     * 0 when the stored value can't be parsed.
     */
    private int serverType;
    /**
     * Stored draw-point choice: 0 checks the "true" button, 1 the "false" button. It stays 0 if
     * the stored value can't be read.
     */
    private int drawPointStatus;

    private TextView shortVersionText;
    private TextView longVersionText;
    private TextView buildNumberText;
    private TextView buildTimestampText;
    private TextView productFlavorText;
    private TextView versionCodeText;
    private TextView fwVersionText;
    /**
     * Assigned at the start of onCreate; every preference read and write in this class goes
     * through it.
     */
    private Context appContext = null;

    /**
     * Checks the radio button for the given type, with any unknown value shown as the internet
     * button. EnvironmentManager then gets SERVER_WING_PUB only for 0 and SERVER_QD_TEST for every
     * other value. The raw number is saved as a string. For example, 2 checks the second local
     * button, selects the test server and saves "2"; 7 checks the internet button yet still
     * selects the test server and saves "7".
     */
    public void changeServer(int serverType) {
        switch (serverType) {
            case 0:
                internetServerButton.setChecked(true);
                break;
            case 1:
                localServerButton.setChecked(true);
                break;
            case 2:
                localServer2Button.setChecked(true);
                break;
            default:
                internetServerButton.setChecked(true);
                break;
        }

        // apply the server type
        new EnvironmentManager(this).setServerType(serverType == 0 ? ServerType.SERVER_WING_PUB : ServerType.SERVER_QD_TEST);

        //save Server Type value into SP
        editWingSP(appContext,
                "com.quasavex.wing",
                "com.quasavex.wing.cit",
                "serverType",
                String.valueOf(serverType)
        );
    }

    //edit share preference files
    public boolean editWingSP(Context context,
                              String packageName,
                              String fileName,
                              String keyName,
                              String value) {
        // Opens the named preferences file through a context created for packageName and writes a
        // single string value. commit() writes synchronously and returns whether the write
        // succeeded.
        Context mcontext = null;
        if (context != null) {
            try {
                // CONTEXT_RESTRICTED creates the other package's context without loading its code;
                // only its preferences are needed here.
                mcontext = context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences.Editor sp = mcontext.getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS).edit();
        sp.putString(keyName, value);
        return sp.commit();
    }

    /**
     * Tries the meta-data value as a string first, then falls back to reading it as an int. A
     * numeric manifest value such as 42 is stored as an Integer, so getString returns null and the
     * fallback yields "42". A missing key gives getInt's default and so "0".
     */
    public String getBuildNumberName() {
        String versionName = "unknown";

        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionName = info.metaData.getString("INTERNAL_BUILD_NUMBER");

            if (TextUtils.isEmpty(versionName)) {
                versionName = "" + info.metaData.getInt("INTERNAL_BUILD_NUMBER");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Reads "larkVersion" from the "com.quasavex.wing.lark" preferences file. It shows "0" when
     * the key was never written, because that is getWingSP's default.
     */
    public String getFWVersion() {
        String versionName = getWingSP(appContext,
                "com.quasavex.wing",
                "com.quasavex.wing.lark",
                "larkVersion");
        return versionName;
    }

    /**
     * Returns "unknown" only when the package lookup throws; a missing INTERNAL_LONG_VERSION key
     * returns null.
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

    /**
     * Same lookup pattern as the other meta-data getters, using the PRODUCT_FLAVOR key.
     */
    public String getProductFlavorName() {
        String versionName = "unknown";

        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionName = info.metaData.getString("PRODUCT_FLAVOR");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Same lookup pattern, using the INTERNAL_SHORT_VERSION key.
     */
    public String getShortVersionName() {
        String versionName = "unknown";

        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionName = info.metaData.getString("INTERNAL_SHORT_VERSION");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Same lookup pattern, using the BUILD_TIMESTAMP key.
     */
    public String getTimeStampName() {
        String versionName = "unknown";

        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionName = info.metaData.getString("BUILD_TIMESTAMP");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns 1 if the package lookup throws, otherwise the installed versionCode.
     */
    public int getVersionCode() {
        int versionCode = 1;

        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    //read a shared preference of the given package
    public String getWingSP(Context context,
                            String packageName,
                            String fileName,
                            String keyName) {
        // Read-side counterpart of editWingSP, opening the same file through the same kind of
        // package context.
        Context mcontext = null;
        if (context != null) {
            try {
                mcontext = context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sp = mcontext.getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        // A missing key returns "0", so on first launch both stored switches parse to 0: internet
        // server and draw point on.
        String value = sp.getString(keyName, "0");
        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wing_setting_cit);

        // Must be set before the preference helpers below use it.
        appContext = this;
        serverRadioGroup = (RadioGroup) findViewById(R.id.cit_server_radiogroup);
        localServerButton = (RadioButton) findViewById(R.id.cit_server_local);
        localServer2Button = (RadioButton) findViewById(R.id.cit_server_local2);
        internetServerButton = (RadioButton) findViewById(R.id.cit_server_internet);

        drawPointRadioGroup = (RadioGroup) findViewById(R.id.cit_drawpoint_radiogroup);
        drawPointTrueButton = (RadioButton) findViewById(R.id.cit_drawpoint_true);
        drawPointFalseButton = (RadioButton) findViewById(R.id.cit_drawpoint_false);

        shortVersionText = (TextView) findViewById(R.id.short_version_name);
        shortVersionText.setText(getShortVersionName());

        longVersionText = (TextView) findViewById(R.id.long_version_name);
        longVersionText.setText(getLongVersionName());

        buildNumberText = (TextView) findViewById(R.id.build_number_name);
        buildNumberText.setText(getBuildNumberName());

        buildTimestampText = (TextView) findViewById(R.id.build_timestamp_name);
        buildTimestampText.setText(getTimeStampName());

        productFlavorText = (TextView) findViewById(R.id.product_flavor_name);
        productFlavorText.setText(getProductFlavorName());

        versionCodeText = (TextView) findViewById(R.id.version_code);
        // The version code is appended to the label text already in the layout. For example, a
        // label of "versionCode: " and code 37 show as "versionCode: 37".
        versionCodeText.setText(versionCodeText.getText().toString()
                + getVersionCode());

        fwVersionText = (TextView) findViewById(R.id.fw_version_name);
        fwVersionText.setText(getFWVersion());

        // A stored value that isn't an integer makes parseInt throw. The catch only logs it, so
        // any step after the failing one is skipped and the fields keep their earlier values.
        try {
            String strServerType = getWingSP(appContext,
                    "com.quasavex.wing",
                    "com.quasavex.wing.cit",
                    "serverType");

            serverType = Integer.parseInt(strServerType);

            String strStatus = getWingSP(appContext,
                    "com.quasavex.wing",
                    "com.quasavex.wing.cit",
                    "showSDKDrawPoint");

            drawPointStatus = Integer.parseInt(strStatus);

            // apply the server type
            new EnvironmentManager(this).setServerType(serverType == 0 ? ServerType.SERVER_WING_PUB : ServerType.SERVER_QD_TEST);

            // Checks a draw-point button and writes the status back to preferences.
            setDrawPointStatus(drawPointStatus);

        } catch (Exception ex) {
            Log.e("CIT", "CIT get web server type error");
        }

        // All four views are required because changeServer checks whichever button matches the
        // stored type.
        if (null != serverRadioGroup && null != localServerButton && null != internetServerButton && null != localServer2Button) {
            changeServer(serverType);

            // A RadioGroup's listener also fires when a child is checked from code. Attaching it
            // after changeServer keeps the initial check from reaching the listener.
            serverRadioGroup.setOnCheckedChangeListener(new ServerGroupCheckListener(this));
        }

        // Same order as for the server group: set the initial check, then attach the listener.
        if (null != drawPointRadioGroup && null != drawPointTrueButton && null != drawPointFalseButton) {
            setDrawPointStatus(drawPointStatus);

            drawPointRadioGroup.setOnCheckedChangeListener(new DrawPointGroupCheckListener(this));
        }
    }

    /**
     * Any status other than 0 or 1 checks the "true" button, yet the value is still saved exactly
     * as given.
     */
    public void setDrawPointStatus(int status) {
        switch (status) {
            case 0:
                drawPointTrueButton.setChecked(true);
                break;
            case 1:
                drawPointFalseButton.setChecked(true);
                break;
            default:
                drawPointTrueButton.setChecked(true);
                break;
        }

        //save draw point flag to be true or false
        editWingSP(appContext,
                "com.quasavex.wing",
                "com.quasavex.wing.cit",
                "showSDKDrawPoint",
                String.valueOf(status)
        );
    }
}
