/*
 * Downloads a firmware image for a Bluetooth device and drives its over-the-air upgrade, with the
 * flow chosen by the "deviceType" intent extra ("1s" or "2"). onCreate reads the extras, starts a
 * background thread running downloadOtaFile and registers OtaBroadcastReceiver; the download
 * thread reports progress, completion or failure to messageHandler on the main thread. On
 * completion the handler waits until the matching service is bound, checks the file, and starts
 * the upgrade through BluetoothLeService for "1s" or hummingBirdService for "2". Upgrade progress
 * and results then arrive as broadcasts. Fields such as downloading and downloadedBytes are
 * written by the download thread and read by main-thread callbacks.
 */
package com.quasavex.wing.mvp.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.dialog.DeleteDialog;
import com.brilerel.link.ble.BluetoothLeService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BleUpgradeActivity extends BaseActivity {
    private String downloadUrl = null;
    /**
     * Set by downloadOtaFile to the absolute path of ota.bin or ota2.bin under the external
     * storage "quasavex" directory.
     */
    private String localFilePath = null;
    private String versionName = null;

    /**
     * Message codes sent from the download thread to messageHandler, which branches on msg.what.
     */
    private final int MSG_DOWNLOAD_COMPLETE = 1;
    private final int MSG_PROGRESS = 2;
    private final int MSG_RESERVED = 3;
    private final int MSG_DOWNLOAD_FAILED = 4;
    /**
     * When true, confirming the back dialog before an upgrade starts finishes all launched
     * activities rather than only this one.
     */
    private boolean forceUpdate = false;

    private ProgressBar progressBar = null;
    private TextView progressText = null;
    /**
     * Running byte count, grown by each read in downloadOtaFile and read by the MSG_PROGRESS
     * branch.
     */
    public long downloadedBytes = 0;
    /**
     * Starts at 1 so the percentage division has a nonzero divisor before the content length is
     * known.
     */
    public long totalBytes = 1;
    /**
     * Set true when the download begins and cleared in onDestroy; the read loop stops once it is
     * false, and the completion handler does nothing unless it is still true.
     */
    public boolean downloading = false;
    private TextView versionValue = null;
    /**
     * Set true once startOTA is called for "1s" and cleared by broadcast events; it picks the
     * branch taken when the back dialog is confirmed.
     */
    private boolean otaStarted = false;
    /**
     * Either "1s" or "2"; it selects the file name, the broadcast actions, the bound service and
     * the upgrade path.
     */
    private String deviceType = null;
    private BluetoothLeService bleService;
    private BleUpgradeActivity.OtaBroadcastReceiver otaReceiver;
    private RelativeLayout downloadingLayout;
    private RelativeLayout downloadFailLayout;
    private TextView hintView = null;
    private DeleteDialog backDialog;
    private boolean fileReady = false;
    private long lastUpdateTime = 0;
    private boolean active = false;
    private boolean upgradeStarted = false;
    private final Lock lock = new ReentrantLock();
    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Static, so it is shared by every instance; it is set and cleared only by
     * hummingBirdConnection and polled by the completion handler.
     */
    public static HummingBirdAIDLService hummingBirdService;
    private ServiceConnection hummingBirdConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            hummingBirdService = HummingBirdAIDLService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            hummingBirdService = null;
        }
    };
    /**
     * For "2", registered in onResume and unregistered in onPause; the null check in onPause keeps
     * it from being unregistered twice.
     */
    MyBroadCastReceiver hummingBirdReceiver;
    IntentFilter hummingBirdFilter;

    @Override
    protected void onResume() {
        super.onResume();
        // For "2" the receiver and the service binding live only while the activity is resumed, so
        // a completion that arrives while paused keeps retrying until it is bound again.
        if (deviceType.equals("2")) {
            registerConnectionReceiver();
            bindHummingBird();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deviceType.equals("2")) {
            if (hummingBirdReceiver != null) {
                unregisterReceiver(hummingBirdReceiver);
                hummingBirdReceiver = null;
                // The unbind sits inside the receiver check, so the receiver and the binding are
                // always torn down together.
                unbindHummingBird();
            }
        }
    }

    @Override
    public void onCancel(CustomDialog dialog, Object object, Object object2, CustomDialogType type) {
        super.onCancel(dialog, object, object2, type);
        // Any custom dialog shown by the broadcast receiver closes this screen, whichever button
        // is pressed.
        finish();
    }

    @Override
    public void onConfirm(CustomDialog dialog, Object object, Object object2, CustomDialogType type) {
        super.onConfirm(dialog, object, object2, type);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sensorEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie2d_setting_download);

        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.movie2d_account_setting_bleupgraded_title, TitleBarType.TYPE_BACK_NONE_VR);
        // The back arrow stays hidden during the download; failure paths in messageHandler make it
        // visible again.
        backImage.setVisibility(View.INVISIBLE);
        setBackgroundRes(R.drawable.bg_b);
        WingApp.getInstance().addBackgroundActivity(this);
        setTitle(R.string.movie2d_account_setting_bleupgraded_title);
        downloadingLayout = (RelativeLayout) findViewById(R.id.download_ing);
        downloadFailLayout = (RelativeLayout) findViewById(R.id.download_fail);
        progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
        progressBar.setProgress(0);
        hintView = (TextView) findViewById(R.id.hint_msg);
        progressText = (TextView) findViewById(R.id.download_progressbar_text);
        versionValue = (TextView) findViewById(R.id.settings_version_value);

        Intent intent = getIntent();
        downloadUrl = intent.getStringExtra("url");
        forceUpdate = intent.getBooleanExtra("forceUpdate", false);
        versionName = intent.getStringExtra("version");
        deviceType = intent.getStringExtra("deviceType");

        versionValue.setText(versionName);

        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        // Network I/O runs on its own thread because Android forbids it on the main thread;
        // results come back only through messageHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                downloadOtaFile();
            }
        };
        thread.start();

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // backDialog is assigned a few lines below, but onCreate completes before any
                // click can be delivered.
                BleUpgradeActivity.this.backDialog.show();
            }
        });

        backDialog = new DeleteDialog(this, R.style.Dialog_BgNotDark);
        backDialog.setTitleText(getString(R.string.download_back_dialog_tips));
        backDialog.setListener(new DeleteDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // While a "1s" upgrade runs, the OTA is stopped now and again 5 s later; the
                // delayed runnable is posted on messageHandler, so it still runs after finish.
                if (otaStarted && deviceType.equals("1s")) {
                    bleService.stopOTAProcess();
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bleService.stopOTAProcess();
                        }
                    }, 5000);
                    finish();
                } else if (!otaStarted && deviceType.equals("1s")) {
                    // Before any upgrade has started, a forced update closes every launched
                    // activity instead of returning to the previous screen.
                    if (forceUpdate) {
                        WingApp.getInstance().finishLaunchedActivities();
                    } else {
                        finish();
                    }

                } else if (otaStarted && deviceType.equals("2")) {
                    finish();
                } else if (!otaStarted && deviceType.equals("2")) {
                    if (forceUpdate) {
                        WingApp.getInstance().finishLaunchedActivities();
                    } else {
                        finish();
                    }
                }
            }
        });


        //注册广播
        if (deviceType.equals("1s")) {
            // "1s" listens for six upgrade actions and binds BluetoothLeService here; "2" listens
            // for its own set and binds its service in onResume.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quasavex.wing.ble.broadcast.ota.success");
            filter.addAction("com.quasavex.wing.ble.broadcast.ota.fail");
            filter.addAction("com.quasavex.wing.ble.broadcast.otaupgrade.progress");
            filter.addAction("com.quasavex.wing.ble.broadcast.disconnected");
            filter.addAction("com.quasavex.wing.ble.broadcast.ota.low.battery");
            filter.addAction("com.quasavex.wing.ble.broadcast.ota.notresponse");

            otaReceiver = new BleUpgradeActivity.OtaBroadcastReceiver();
            registerReceiver(otaReceiver, filter);
            bindService(new Intent(this, BluetoothLeService.class), bleServiceConnection, Context.BIND_AUTO_CREATE);
        } else if (deviceType.equals("2")) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quasavex.wing.ble.updatefailed");
            filter.addAction("com.quasavex.wing.ble.common.ACTION_DATA_NOTIFY");
            filter.addAction("com.quasavex.wing.ble.broadcast.ota.success");
            filter.addAction("com.quasavex.wing.ble.broadcast.otaupgrade.progress");
            filter.addAction("com.quasavex.wing.ble.versionortype.same");

            otaReceiver = new BleUpgradeActivity.OtaBroadcastReceiver();
            registerReceiver(otaReceiver, filter);
        }
    }

    /**
     * 校验1s的bin文件在偏移61440处的型号标记，其他设备类型直接通过
     *
     * @return
     */
    private boolean isOtaFileValid() {
        File f;
        // Only "1s" images are checked; any other type returns true before the file is even looked
        // at.
        if (deviceType.equals("1s")) {
            f = new File(Environment.getExternalStorageDirectory() + "/quasavex/ota.bin");
        } else {
            f = new File(Environment.getExternalStorageDirectory() + "/quasavex/ota2.bin");
            return true;
        }
        if (f.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(f);
                in.skip(61440);
                byte[] buffer = new byte[8];
                // Eight bytes is exactly the length the pattern below accepts.
                in.read(buffer);
                String genderCode = new String(buffer);
                // The pattern is S, two hex digits, Q, two hex digits, R, then a digit 1 to 9; for
                // example "S0AQ1FR2" passes but "S0AQ1FR0" fails. A missing file or an IOException
                // falls through to false.
                return genderCode != null && genderCode.matches("^S[0-9a-fA-F]{2}Q[0-9a-fA-F]{2}R[1-9]$");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 下载升级bin文件到/quasavex/目录，并通过handler通知进度和结果
     */
    private void downloadOtaFile() {
        InputStream inputStream = null;
        Logger.debug("download file " + downloadUrl);
        // Set before reading so that onDestroy can stop the loop by clearing it.
        downloading = true;
        String fileDir = Environment.getExternalStorageDirectory() + "/quasavex/";
        File dir = new File(fileDir);

        if (!dir.exists()) {
            // mkdir creates only the last directory level, which is enough because the external
            // storage root already exists.
            dir.mkdir();
        }
        String file = null;
        if (deviceType.equals("1s")) {
            file = "ota.bin" ;
        } else {
            file = "ota2.bin" ;
        }
        File downloadFile = new File(dir.getAbsoluteFile() + "/" + file);
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        localFilePath = downloadFile.getAbsolutePath();
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding keeps the server from compressing the body, so the byte
            // count matches the content length used for the percentage.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            inputStream = conn.getInputStream();
            // getContentLength returns -1 when the length is unknown; the totalBytes > 0 guard
            // then suppresses all progress messages.
            totalBytes = conn.getContentLength();
            byte[] data = new byte[1024];
            int count;
            int total = 0;

            outputStream = new FileOutputStream(localFilePath);
            while (downloading && ((count = inputStream.read(data)) != -1)) {
                outputStream.write(data, 0, count);
                downloadedBytes += count;

                total++;
                // total counts reads, and totalBytes / 1024 / 100 is roughly the number of 1 KB
                // reads per percent: for 512000 bytes that is 5, so every fifth read posts
                // MSG_PROGRESS. Below 102400 bytes the threshold is 0 and every read posts one.
                if (totalBytes > 0 && total >= totalBytes / 1024 / 100) {
                    total = 0;
                    messageHandler.sendEmptyMessage(MSG_PROGRESS);
                }
            }
            // Also sent when the loop ends because downloading was cleared; the handler ignores it
            // in that case.
            messageHandler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);

        } catch (Exception e) {
            // Any exception, including a malformed URL or an HTTP error stream, ends in the
            // failure view.
            messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DOWNLOAD_COMPLETE) {
                try {
                    if (downloading) {
                        // The download can end before the service connection arrives: wait for it
                        if (deviceType.equals("1s") ? bleService == null : hummingBirdService == null) {
                            // Re-posts the same message every 200 ms until the service needed for
                            // this device type is connected.
                            sendEmptyMessageDelayed(MSG_DOWNLOAD_COMPLETE, 200);
                            return;
                        }
                        //判断完整性的方法
                        if (!isOtaFileValid()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ota_invalid_bin_file), Toast.LENGTH_SHORT).show();
                            backImage.setVisibility(View.VISIBLE);
                            // Clearing this lets the back key close the activity in onKeyDown.
                            downloadInProgress = false;
                            return;
                        }

                        if (deviceType.equals("1s")) {
                            // For "1s" the upgrade also requires that the Bluetooth link reports
                            // STATE_CONNECTED.
                            if (bleService == null || bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ble_notconnected), Toast.LENGTH_SHORT).show();
                                backImage.setVisibility(View.VISIBLE);
                                downloadInProgress = false;
                                return;
                            }
                        }

                        // The bar is reset to zero because upgrade progress now arrives through
                        // the progress broadcast.
                        progressBar.setProgress(0);
                        progressText.setText(getResources().getString(R.string.ble_download_finish));

                        if (deviceType.equals("1s")) {
                            otaStarted = true;
                            bleService.startOTA();

                        } else {
                            Thread.sleep(1000);
                            // The image path is passed to the service, which then reports the
                            // file's image type for comparison with the device's.
                            hummingBirdService.setBinPath(Environment.getExternalStorageDirectory() + "/quasavex/ota2.bin", false);

                            // A null device type or a type equal to the file's ends the screen
                            // with a toast; only a differing type starts the upgrade, and a false
                            // return from startUpgrade closes the background activities.
                            if (hummingBirdService.getBLEImageType() == null) {
                                ToastUtils.showStyledToast(BleUpgradeActivity.this, R.string.ble_update_type_null);
                                finish();
                            } else {
                                if (hummingBirdService.getBLEImageType().equals(hummingBirdService.getFileImageType())) {
                                    ToastUtils.showStyledToast(BleUpgradeActivity.this, R.string.ble_update_toast);
                                    finish();
                                } else if (hummingBirdService.getBLEImageType() != null) {
                                    if (!hummingBirdService.getBLEImageType().equals(hummingBirdService.getFileImageType())) {
                                        Log.i("ota_dev", "##################开始升级");
                                        if (!hummingBirdService.startUpgrade()) {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ota_failed), Toast.LENGTH_LONG).show();
                                            WingApp.getInstance().finishBackgroundActivities();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.ota_failed), Toast.LENGTH_LONG).show();
                    backImage.setVisibility(View.VISIBLE);
                    downloadInProgress = false;
                }
            } else if (msg.what == MSG_PROGRESS) {
                if (progressBar != null) {
                    // For example, 256000 of 512000 bytes gives 256000 * 100 / 512000 = 50.
                    long progress = downloadedBytes * 100 / totalBytes;
                    progressText.setText(progress + "%");
                    progressBar.setProgress((int) progress);
                }
            } else if (msg.what == MSG_DOWNLOAD_FAILED) {
                // Swaps the downloading view for the failure view and re-enables leaving.
                backImage.setVisibility(View.VISIBLE);
                downloadInProgress = false;
                downloadingLayout.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                downloadFailLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Starts true so the back key is refused until a failure path clears it.
     */
    private boolean downloadInProgress = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //避免升级过程中退出
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            // The back key is always consumed; it closes the screen only when no download or
            // upgrade is marked in progress.
            if (downloadInProgress) {
                ToastUtils.showBottomToast(BleUpgradeActivity.this, R.string.ota_update_back);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(className, "onDestroy");
        // Stops the download thread's read loop at its next check.
        downloading = false;

        if (otaReceiver != null) {
            unregisterReceiver(otaReceiver);
            otaReceiver = null;
        }

        if (deviceType.equals("1s")) {
            Log.i("ota_dev", "#####################OTA_LARK1S");
            if (bleService != null) {
                // Stops any running "1s" upgrade before releasing the service bound in onCreate.
                bleService.stopOTAProcess();
            }
            unbindService(bleServiceConnection);
        }
        active = false;
        // Clears the keep-screen-on window flag before the activity goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // A back press only shows a toast; leaving goes through onKeyDown or the back dialog.
        ToastUtils.showStyledToast(BleUpgradeActivity.this, R.string.ota_update_back);
    }

    /**
     * Handles upgrade events for both device types: success fills the bar and closes the
     * background activities, failures show a dialog whose buttons finish this screen, and low
     * battery or no response finish it at once.
     */
    class OtaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quasavex.wing.ble.broadcast.ota.success".equals(intent.getAction())) {
                otaStarted = false;
                progressBar.setProgress(100);
                // Drops any pending MSG_RESERVED message before the success toast and closing.
                messageHandler.removeMessages(MSG_RESERVED);
                ToastUtils.showStyledToast(getApplicationContext(), R.string.ota_success);
                WingApp.getInstance().finishBackgroundActivities();
            } else if ("com.quasavex.wing.ble.broadcast.ota.fail".equals(intent.getAction())) {
                otaStarted = false;
                BleUpgradeActivity.this.showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_OTA_FAILED);

                WingApp.getInstance().finishBackgroundActivities();
            } else if ("com.quasavex.wing.ble.broadcast.otaupgrade.progress".equals(intent.getAction())) {
                int progress = intent.getIntExtra("progress", 0);
                Logger.debug("receiver progress broadcast " + progress);
                // The broadcast carries a percentage from 0 to 100, defaulting to 0 when the extra
                // is absent.
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            } else if ("com.quasavex.wing.ble.broadcast.disconnected".equals(intent.getAction())) {
                otaStarted = false;
                BleUpgradeActivity.this.showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_OTA_FAILED);

                WingApp.getInstance().finishBackgroundActivities();
            } else if ("com.quasavex.wing.ble.broadcast.ota.low.battery".equals(intent.getAction())) {
                otaStarted = false;
                finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.low_battery), Toast.LENGTH_LONG).show();
            } else if ("com.quasavex.wing.ble.broadcast.ota.notresponse".equals(intent.getAction())) {
                otaStarted = false;
                finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ota_not_response), Toast.LENGTH_LONG).show();
            } else if ("com.quasavex.wing.ble.versionortype.same".equals(intent.getAction())) {
                BleUpgradeActivity.this.showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_OTA_VERSIONORTYPE);
            } else if ("com.quasavex.wing.ble.updatefailed".equals(intent.getAction())) {
                BleUpgradeActivity.this.showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_OTA_FAILED);
            }
        }
    }

    private final ServiceConnection bleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The completion handler polls for this assignment before starting a "1s" upgrade.
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    private int state = 0;

    /**
     * Watches the "2" controller connection; only the disconnected action acts, clearing
     * otaStarted and closing the background activities.
     */
    public class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("intent.getAction " + intent.getAction());
            if (intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.connected")) {
            } else if (intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.disconnected")) {
                otaStarted = false;
                WingApp.getInstance().finishBackgroundActivities();
            } else if (intent.getAction().equals("com.quasavex.wing.ble.lark2.broadcast.device.info")) {

            }

        }
    }

    /**
     * 注册控制器连接状态广播
     */
    private void registerConnectionReceiver() {
        // A new receiver and filter are created on each resume, matching the unregistering in
        // onPause.
        hummingBirdReceiver = new MyBroadCastReceiver();
        hummingBirdFilter = new IntentFilter();
        hummingBirdFilter.addAction("com.quasavex.wing.ble.picobroadcast.connected");
        hummingBirdFilter.addAction("com.quasavex.wing.ble.picobroadcast.disconnected");
        hummingBirdFilter.addAction("com.quasavex.wing.ble.lark2.broadcast.device.info");
        registerReceiver(hummingBirdReceiver, hummingBirdFilter);
    }

    /**
     * 绑定蜂鸟服务
     */
    public void bindHummingBird() {
        // Binds the service in the separate package when it is installed, otherwise the local
        // HummingBirdControllerService; both feed the same connection callback.
        if (HbClientActivity.isHbServiceExisted(getApplicationContext())) {
            Intent intent = new Intent("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
            intent.setPackage("com.quasavex.hummingbirdsvc");
            bindService(intent, hummingBirdConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent intent = new Intent(this, HummingBirdControllerService.class);
            bindService(intent, hummingBirdConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 解绑蜂鸟服务
     */
    public void unbindHummingBird() {
        // Called only from onPause, after the receiver registered in the same onResume has been
        // removed.
        unbindService(hummingBirdConnection);
    }
}
