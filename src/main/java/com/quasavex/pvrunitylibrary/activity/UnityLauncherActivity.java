/*
 * Hosts the Unity player and acts as its Android bridge: Unity calls the public methods here, and
 * native events go back through UnityPlayer.UnitySendMessage to the GameObject name stored in
 * unityInputManager. Broadcast listeners, the history threads and the discovery helper all post
 * numeric messages to one Handler, which tries handleSystemMsg, handleMediaChangedMsg and
 * handleUDPReceiveMsg in turn. Video playback goes to an EasyMovieTexture created in onCreate.
 * Downloads go to a FileDownloader binder and status messages to a Messenger-based MessageService,
 * and both are bound asynchronously in onCreate. Most listeners live between onResume and onPause,
 * while the language, Bluetooth and BLE receivers and both service bindings live from onCreate to
 * onDestroy. Until Unity registers an object name, messages meant for Unity are dropped, except
 * the pending screen type, which waits in screenType.
 */
package com.quasavex.pvrunitylibrary.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.EasyMovieTexture.EasyMovieTexture;
import com.EasyMovieTexture.ISendUnityMessage;
import com.iflytek.cloud.SpeechUtility;
import com.quasavex.database.download.DownloadAudio;
import com.quasavex.database.download.DownloadDrm;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.DownloadQuality;
import com.quasavex.database.download.DownloadSubtitle;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.file.download.FileDownloader;
import com.quasavex.history.task.LoadHistoryDetailThread;
import com.quasavex.history.task.QueryHistoryThread;
import com.quasavex.local.videos.helper.VideoScanner;
import com.quasavex.local.videos.listener.LocalVideoListener;
import com.quasavex.local.videos.model.MovieMeta;
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.local.videos.task.DbUpdateThread;
import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.WatchRecord;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.pvrunitylibrary.R;
import com.quasavex.pvrunitylibrary.plugin.MessageService;
import com.quasavex.pvrunitylibrary.a.BackView;
import com.quasavex.pvrunitylibrary.a.LarkCalibrationView;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.battery.BatteryListener;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.discovery.SeagullDiscovery;
import com.quasavex.tools.display.BrightnessUtils;
import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.enumdefine.VRScreenType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.file.ImageCacheManager;
import com.quasavex.tools.language.LanguageListener;
import com.quasavex.tools.language.LanguageUtils;
import com.quasavex.tools.listener.CacheStateListener;
import com.quasavex.tools.listener.DiskFullListener;
import com.quasavex.tools.listener.LoginStateListener;
import com.quasavex.tools.listener.PhoneStateListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.tools.speech.SpeechHelper;
import com.quasavex.tools.speech.SpeechListener;
import com.quasavex.tools.storage.StorageUtils;
import com.quasavex.tools.telephony.CallEnder;
import com.quasavex.tools.time.DurationFormatter;
import com.quasavex.tools.volume.VolumeController;
import com.quasavex.tools.volume.VolumeListener;
import com.quasavex.wing.lark.LarkStatus;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * unity的启动activity
 * 在自定义的启动activity中添加一个mainInputManager对象，该对象是unity中启动页面的类对象
 */
public class UnityLauncherActivity extends UnityPlayerNativeActivityPico implements ISendUnityMessage {

    /**
     * Handler codes posted by queryAllHistory and getMediaLookIds. 0x1112 is 4370 and 0x0111 is
     * 273. Neither equals any other code the Handler dispatches, so only handleMediaChangedMsg
     * picks them up.
     */
    private static final int MSG_QUERY_ALL_HISTORY_TASK = 0x1112;
    private static final int MSG_QUERY_HISTORY_TASK = 0x0111;

    /**
     * Broadcast actions registered in registerBLEAndLarkReceiver and used as case labels in
     * bleReceiver's string switch. They must stay compile-time constants for that switch to
     * compile.
     */
    public static final String ACION_WING_STOP_FAILED = "com.quasavex.wing.broadcast.stop.a2dp.fail";
    public static final String ACION_BLE_STOP_FAILED ="com.quasavex.wing.ble.broadcast.stop.a2dp.fail";
    public static final String ACTION_BLE_CONNECTED = "com.quasavex.wing.ble.picobroadcast.connected";
    public static final String ACTION_BLE_DISCONNECTED = "com.quasavex.wing.ble.picobroadcast.disconnected";
    public static final String ACTION_INPUT_DEVICE_CONNECTED = "com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.connected";
    public static final String ACTION_INPUT_DEVICE_DISCONNECTED = "com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.disconnected";
    public static final String ACTION_WING_BLE_CONNECTED = "com.quasavex.wing.ble.broadcast.connected";
    public static final String ACTION_WING_BLE_DISCONNECTED = "com.quasavex.wing.ble.broadcast.disconnected";

    /**
     * Posted by onKeyUp for the back key (0x2001, i.e. 8193) and numpad 7 (0x2002, i.e. 8194).
     * handleSystemMsg treats both the same way: it removes the calibration view.
     */
    private static final int MSG_BLE_KEYCODE_BACK = 0x2001;
    private static final int MSG_BLE_KEYCODE_NUMBER_7_NEAR = 0x2002;

    //是否由unity设置过亮度
    private boolean usedbrightness = false;

    /**
     * Set first thing in onDestroy. mConnection's onServiceDisconnected checks it, so a
     * download-service disconnect that arrives after destruction does not trigger another bind.
     */
    private boolean onDestoryDone = false;

    //Lark标志，是否已连接
    private int larkType = 0;

    /**
     * Counts download-service disconnects over the activity's life and is never reset. Disconnects
     * 1 and 2 rebind. At 3 the count fails the < 3 test and mRemoteService is cleared, so there
     * are at most two automatic rebinds.
     */
    private int reBindServiceNum = 0;

    /**
     * Sort order chosen by scanLocalVideo and read when a scan-finished message is handled: 0
     * sorts by size, 1 by name. Any other value produces an empty string for Unity.
     */
    private int localVideoOrder = 0;

    //设备的亮度，通过这个字段设置为unity对应的亮度
    private float userbrightness = 0.0f;

    //mainInputManager在unity中调用本地的activity的时候设置，
    //通过这个字段向负责输入控制的类对象传递参数
    private String unityInputManager = null;

    //负责输入管理的unity中的gameobject mainInputManager
    //该对象在unity那边设置
    private String mainInputManager = null;

    /**
     * Screen type still owed to Unity as a "Native_GetAction" message. It is set from the launch
     * intent, or to the launcher type when the intent has no video. Whichever of onNewIntent,
     * setInputManagerObject or setMainInputManagerObject first finds both an object name and a
     * non-null value sends it and clears it, so each value goes out at most once.
     */
    private VRScreenType screenType = null;

    /**
     * Download-service proxy. It is null until onServiceConnected and again after unbinding or the
     * third disconnect. Most download methods check it for null. getGameState and
     * queryAllGamesInDB instead catch Exception and return their defaults.
     */
    private FileDownloader mRemoteService = null;

    /**
     * Each listener field is null while unregistered. The regist methods create and register only
     * when the field is null, so a repeated onResume cannot register twice. The unregist methods
     * null the field again so the next onResume re-registers.
     */
    private VolumeListener volumeListener = null;

    private NetworkListener networkListener = null;

    private BatteryListener batteryListener = null;

    private LanguageListener languageListener = null;

    private DiskFullListener diskFullListener = null;

    private CacheStateListener cacheStateListener = null;

    private LocalVideoListener localVideoListener = null;

    private PhoneStateListener phoneStateListener = null;

    private LoginStateListener loginStateListener = null;

    /**
     * Fetched in onCreate. endCall uses it, and so does registerPhoneStateReceiver, which onResume
     * calls after onCreate has set it.
     */
    private TelephonyManager telephonyManager;

    /**
     * Created and acquired in onCreate, released in onPause and re-acquired in onResume. The
     * isHeld guards in both helpers matter because wake locks are reference counted by default:
     * stacked acquires would need as many releases.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Speech helper, created by initSDK or lazily by startDictate. The other dictation methods do
     * nothing while it is null.
     */
    private SpeechHelper mSpeechIat;

    /**
     * Created in onCreate before parseIntent, which dereferences it. The Unity bridge methods near
     * the end of the class call it without null checks.
     */
    private EasyMovieTexture easyMovieTexture;

    /**
     * Built in onCreate. removeCalibrationView detaches it and sets it to null, and
     * addCalibrationView rebuilds it when needed.
     */
    private LarkCalibrationView calibrationView;

    /**
     * Created lazily with the handler, so discovery results arrive as messages 4097 to 4101.
     * destroyFlyScreenSocket stops it and sets it back to null.
     */
    private SeagullDiscovery uDPUtils;

    /**
     * Both strings are read once in onCreate. setUnityStatusResume uses disconnectedStr as the
     * preference default and compares the stored BLE type with pico2Name.
     */
    private String disconnectedStr;

    private String pico2Name;

    @Override
    protected void onCreate(Bundle bundle) {
        // The superclass must finish its own creation before the window flags, views and services
        // below are touched.
        super.onCreate(bundle);
        initKeepScreenOn();
        VideoScanner.getInstance(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Both binds complete asynchronously. mRemoteService and mService stay null until their
        // connection callbacks run, so download or message calls made right after launch only log
        // or return defaults.
        bindRemoteService();
        bindMessageService();
        // Must precede parseIntent, which calls easyMovieTexture.parseVideoIntent.
        initEasyMovieTexture();
        registLanguageListener();
        registerBLEAndLarkReceiver();

        // When the intent carries a video, parseIntent has already set screenType from its movie
        // type. Otherwise the launcher screen type is queued for Unity.
        if(parseIntent(this.getIntent())) {
        } else {
            screenType = VRScreenType.SCREEN_TYPE_LAUNCHER;
        }
        addBackView();
        // Built whatever the device. addCalibrationView attaches it only when larkType is 1, a
        // value that registerBLEAndLarkReceiver has just read from preferences, so that call must
        // come first.
        calibrationView = new LarkCalibrationView(this);
        addCalibrationView();
        // Must be set before onResume, whose registerPhoneStateReceiver passes it to the
        // PhoneStateListener.
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        Logger.error("----------onCreate------------   " + Thread.currentThread().getId());

        disconnectedStr = getResources().getString(R.string.state_disconnected);
        pico2Name = getResources().getString(R.string.pico2_name);
    }

    /**
     * Keeps the display on in two ways: the window flag covers the time this window is visible,
     * and the wake lock with ACQUIRE_CAUSES_WAKEUP also turns the screen on when acquired.
     */
    private void initKeepScreenOn() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                |PowerManager.ACQUIRE_CAUSES_WAKEUP, "keepScreenOn");
        mWakeLock.acquire();
    }

    /**
     * Runs when the existing activity receives a new intent. If Unity has registered its object,
     * the parsed screen type is sent at once and cleared. Otherwise it stays pending. Unlike
     * onCreate, an intent without a video leaves screenType as it was instead of setting the
     * launcher type.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        parseIntent(intent);
        if (unityInputManager != null && screenType != null) {
            UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_GetAction", "" + screenType.getIndex());
            screenType = null;
        }
    }

    /**
     * Returns easyMovieTexture's verdict on whether the intent carried a video. Only on true is
     * screenType recomputed from the player's current movie type.
     */
    private boolean parseIntent(Intent intent) {
        boolean res = easyMovieTexture.parseVideoIntent(intent);
        if (res) {
            screenType = parseScreenType();
        }
        return res;
    }
    /**
     * onPause reset the window brightness to the system value, so a brightness chosen earlier
     * through setBrightness is applied again here. The listeners registered below post to the
     * handler until onPause unregisters them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        NestAgent.onResume(this);
        easyMovieTexture.SetActivityResume();

        if(usedbrightness) {
            setBrightness(userbrightness);
        }
        registVolumeListener();
        registNetworkListener();
        registBatteryListener();
        registDiskFullListener();
        registLocalVideoListener();
        registCacheStateListener();
        registerPhoneStateReceiver();
        registLoginStateListener();
        acquireKeepScreenOn();
    }

    /**
     * Sends message code 273 to MessageService only when HbClientActivity reports a disconnected
     * state and the saved BLE type equals pico2Name. With nothing saved, the default
     * disconnectedStr is compared instead. If the service is not yet bound, nothing is sent and
     * nothing is logged.
     */
    public void setUnityStatusResume() {
        Logger.error("setUnityStatusResume");
        String bleType = PreferenceUtils.getString(getBaseContext(), "SP_SELECTED_BLETYPE",
                disconnectedStr);
        if (HbClientActivity.getHbConnectionState() == BluetoothProfile.STATE_DISCONNECTED
                && bleType.equals(pico2Name)) {

            // A Message with no target Handler: Messenger.send delivers it to the handler behind
            // the service's binder, with arg1 and arg2 both 0.
            Message msg = Message.obtain(null, 273, 0, 0);
            try {
                if (mService != null) {
                    mService.send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.debug("send msg connect exception !!!");
            }

        }
    }

    /**
     * Unlike setUnityStatusResume, sends code 272 without any state check, provided the Messenger
     * is bound.
     */
    public void setUnityStatusPause() {
        Logger.error("setUnityStatusPause");
        Message msg = Message.obtain(null, 272, 0, 0);
        try {
            if (mService != null) {
                mService.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.debug("send msg disconnect exception !!!");
        }
    }

    /**
     * A window brightness of -1 equals BRIGHTNESS_OVERRIDE_NONE, which hands control back to the
     * system brightness while the activity is paused. The login and language listeners are not
     * unregistered here; they stay active until onDestroy.
     */
    @Override
    protected void onPause() {
        Logger.warn("nicole,onPause");
        super.onPause();
        MobclickAgent.onPause(this);
        NestAgent.onPause(this);
        easyMovieTexture.SetActivityPause();
        if(usedbrightness) {
            BrightnessUtils.setWindowBrightness(getWindow(), -1.0f);
        }
        unregistVolumeListener();
        unregistNetworkListener();
        unregistBatteryListener();
        unregistDiskFullListener();
        unregistLocalVideoListener();
        unregistCacheStateListener();
        unRegisterPhoneStateReceiver();
        releaseKeepScreenOn();
    }

    /**
     * The isHeld test stops reference-counted acquires from stacking when onResume runs without a
     * matching onPause.
     */
    private void acquireKeepScreenOn() {
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Releasing a lock that is not held throws, so the isHeld test guards onPause calls made when
     * the lock was never re-acquired.
     */
    private void releaseKeepScreenOn() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    // 游戏音量加减
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        boolean handled = false;
        handled = VolumeController.getInstance(getApplicationContext()).onKeyUp(event);
        if (handled) {
            result = true;
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    handler.sendEmptyMessage(MSG_BLE_KEYCODE_BACK);
                    break;
                case KeyEvent.KEYCODE_NUMPAD_7:
                    Logger.debug("BLE: receiveKEYCODE_NUMPAD_7 key");
                    handler.sendEmptyMessage(MSG_BLE_KEYCODE_NUMBER_7_NEAR);
                    break;
                default:
                    break;
            }// switch
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-downs consumed by VolumeController never reach the superclass, which keeps volume
        // keys from being handled twice.
        if (VolumeController.getInstance(getApplicationContext()).onKeyDown(event))
            return true;
        boolean result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        result = super.dispatchKeyEvent(event);

        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.debug("onBackPressed");
    }

    /**
     * The flag is set before unbinding, so any later disconnect callback will not rebind.
     * removeCallbacksAndMessages(null) discards every queued message and Runnable on the handler,
     * such as pending poster downloads, so none of them runs after destruction. The discovery
     * helper is stopped as well.
     */
    @Override
    protected void onDestroy() {
        Logger.warn("nicole,onDestroy");
        onDestoryDone =true;
        unbindRemoteService();
        unbindMessageService();
        unregistLanguageListener();
        unregisterBLEAndLarkReceiver();
        unregistLoginStateListener();
        removeCalibrationView();
        destroyFlyScreenSocket();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        Logger.error("nicole, onDestroy ------------------------");
    }

    @Override
    protected void onStop() {
        Logger.warn("nicole,onStop");
        super.onStop();
    }

    /**
     * Adds the back overlay to the decor view. A click only asks Unity to close through
     * "Android_BackbtnClick"; finishing is left to a later call such as quitActivity. The button
     * is disabled for 500 ms so a rapid double click sends a single request.
     */
    private void addBackView() {
        ViewGroup view = (ViewGroup)getWindow().getDecorView();
        BackView backView = new BackView(this);
        view.addView(backView);
        final View backButton = backView.getBackView();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUnityFinishActivity();
                backButton.setEnabled(false);
                backButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (backButton != null) {
                            backButton.setEnabled(true);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Only acts when larkType is 1. The getParent check matters because adding a view that already
     * has a parent throws IllegalStateException, and this method can run again while the view is
     * attached.
     */
    public void addCalibrationView() {
        if (this.getLarkType() == 1) {
            if (calibrationView == null) {
                calibrationView = new LarkCalibrationView(this);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

            ViewGroup view = (ViewGroup) getWindow().getDecorView();
            if (calibrationView.getParent() == null) {
                view.addView(calibrationView, params);
            }
        }
    }

    /**
     * Setting the field to null means a later addCalibrationView builds a fresh view. A second
     * call without an add in between does nothing.
     */
    public void removeCalibrationView() {
        if (calibrationView != null) {
            ViewGroup view = (ViewGroup) getWindow().getDecorView();
            view.removeView(calibrationView);
            calibrationView = null;
        }
    }

    @SuppressWarnings("unused")
    public boolean is12HourFormat() {
        boolean is12Hourformat = DurationFormatter.is12HourFormat(this);
        Logger.debug("is12Hourformat : = " + is12Hourformat);
        return is12Hourformat;
    }

    public void endCall() {
        CallEnder.endCall(telephonyManager);
    }

    /**
     * larkType is seeded from the "currentDevice" preference here, and bleReceiver updates it
     * later: 1 for input-device or wing BLE connections, 2 for BLE connections, 0 on any
     * disconnect. Three receivers are registered for the lifetime of the activity.
     */
    private void registerBLEAndLarkReceiver() {
        larkType = PreferenceUtils.getInt(this, "currentDevice", 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BLE_CONNECTED);
        filter.addAction(ACTION_BLE_DISCONNECTED);
        filter.addAction(ACTION_INPUT_DEVICE_CONNECTED);
        filter.addAction(ACTION_INPUT_DEVICE_DISCONNECTED);
        filter.addAction(ACTION_WING_BLE_CONNECTED);
        filter.addAction(ACTION_WING_BLE_DISCONNECTED);
        filter.addAction(ACION_BLE_STOP_FAILED);
        filter.addAction(ACION_WING_STOP_FAILED);
        registerReceiver(bleReceiver, filter);

        IntentFilter larkFilter = new IntentFilter();
        larkFilter.addAction("com.quasavex.lark.psensor");
        larkFilter.addAction("com.quasavex.lark.volume");
        larkFilter.addAction("com.quasavex.lark.sppconnected");
        larkFilter.addAction("com.quasavex.lark.disconnected");
        registerReceiver(LarkReceiver, larkFilter);

        registerReceiver(bluetoothReceiver ,new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Pairs with registerBLEAndLarkReceiver and is called only from onDestroy, so each receiver is
     * unregistered exactly once.
     */
    private void unregisterBLEAndLarkReceiver() {
        if (bleReceiver != null) unregisterReceiver(bleReceiver);
        if (LarkReceiver != null) unregisterReceiver(LarkReceiver);
        if (bluetoothReceiver != null) unregisterReceiver(bluetoothReceiver);
    }

    /**
     * Returns the static A2DP volume that LarkReceiver stores when a "com.quasavex.lark.volume"
     * broadcast arrives.
     */
    @SuppressWarnings("unused")
    public int getLarkVolume()
    {

        return LarkStatus.a2dpVolume;
    }

    /**
     * Returns the raw BluetoothAdapter state constant, for example STATE_ON (12) or STATE_OFF
     * (10), for Unity to interpret.
     */
    @SuppressWarnings("unused")
    public int getBluetoothStatus() {
        BluetoothAdapter bluetoothDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
        int state = bluetoothDefaultAdapter.getState();
        return state;
    }

    @SuppressWarnings("unused")
    public int getHandType()
    {
        int hand = PreferenceUtils.getInt(this, "SP_SELECTED_HAND", 0);
        Logger.debug("getHandType " +  hand);
        return hand;
    }

    @SuppressWarnings("unused")
    public int getLarkType()
    {
        Logger.debug("getLarkType " + larkType);
        return larkType;
    }

    /**
     * Reads the value for key from the "com.quasavex.wing.lark" provider and converts it with
     * NumberUtils.toInt, which yields 0 for null or non-numeric text. For example, "3" gives 3 and
     * "abc" gives 0. The default d goes through the same conversion.
     */
    @SuppressWarnings("unused")
    public int getLarkStatus(String key, String d) {
        String resultStr = PreferenceUtils.getStringFromProvider(this, this.getPackageName(), "com.quasavex.wing.lark", key,d);
        Logger.debug("getLarkStatus key= " + key +"\n" +" resultStr = " +  resultStr);
        int result = NumberUtils.toInt(resultStr);
        Logger.debug("result = " + result);
        return result;
    }

    /**
     * Same lookup as the two-argument overload, with "0" as the default, so a missing key gives 0.
     */
    @SuppressWarnings("unused")
    public int getLarkStatus(String key)
    {
        String resultStr = PreferenceUtils.getStringFromProvider(this, this.getPackageName(), "com.quasavex.wing.lark", key, "0");
        Logger.debug("getLarkStatus key= " + key  +"\n" +" resultStr = " +  resultStr);
        int result = NumberUtils.toInt(resultStr);
        Logger.debug("result = " + result);
        return result;
    }

    /**
     * Enables discovery and returns the last saved "seagull_IP" at once, without waiting for a
     * result, so the first call can return an empty string. A newly found address arrives later as
     * message 4101, gets saved, and is returned by the next call.
     */
    @SuppressWarnings("unused")
    public String getFlyScreenConnectUrlStr(){
        if (uDPUtils == null) {
            uDPUtils = new SeagullDiscovery(this, handler);
        }
        uDPUtils.setRunning(true);
        uDPUtils.setUpdateEnabled(true);
        return PreferenceUtils.getString(this, "seagull_IP", "");
    }

    /**
     * Reuses the helper created by getFlyScreenConnectUrlStr when one exists; otherwise it creates
     * one bound to the same handler.
     */
    @SuppressWarnings("unused")
    public void startFlyScreenSocket(){
        if (uDPUtils == null) {
            uDPUtils = new SeagullDiscovery(this, handler);
        }
        uDPUtils.startFallback();
    }

    /**
     * Called from onDestroy and finishUnityActivity. Finishing leads to onDestroy, so the null
     * check makes the second call a no-op.
     */
    @SuppressWarnings("unused")
    public void destroyFlyScreenSocket(){
        if (uDPUtils != null){
            uDPUtils.stop();
            uDPUtils = null;
        }
    }

    /**
     * Returns true when it recognises msg.what, which stops the handler from trying the other two
     * dispatchers. Side effects such as brightness changes, calibration removal and finishing
     * happen even when no Unity object is registered; only the Unity notification is skipped.
     */
    private boolean handleSystemMsg(Message msg) {
        boolean res = false;
        switch (msg.what) {
            // arg1 is forwarded unchanged: 1 is logged as WLAN, 2 as WIFI and anything else as
            // none, but Unity always receives the raw number, for example "2".
            case 12291:
                switch (msg.arg1) {
                    case 1:
                        Logger.debug("[dawn] PVR_NET_TYPE_CHANGED = PVR_NET_WLAN");
                        break;
                    case 2:
                        Logger.debug("[dawn] PVR_NET_TYPE_CHANGED = PVR_NET_WIFI");
                        break;
                    default:
                        Logger.debug("[dawn] PVR_NET_TYPE_CHANGED = PVR_NET_NONE");
                        break;
                }
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_SendWifiStatusToUnity", "" + msg.arg1);
                }
                res = true;
                break;
            // The volume sent is the ratio recomputed by getVolume; for example, 7 of a maximum of
            // 15 is sent as "0.46666667".
            case 12292:
                VolumeController.getInstance(getApplicationContext()).getMaxVolume();
                VolumeController.getInstance(getApplicationContext()).getVolume();
                Logger.debug("PVR_VOLUME_CHANGED = " + getVolume());
                if (unityInputManager != null) {
                    Logger.debug("[dawn] PVR_VOLUME_CHANGED " + unityInputManager);
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_SendVolumeToUnity", "" + getVolume());
                }

                res = true;
                break;
            // setBrightness routes brightness changes through here so the window is changed on the
            // handler's thread, whichever thread called setBrightness. Unity then gets the applied
            // value back.
            case 12293:
                float brightness = msg.getData().getFloat("PVR_BRIGHTNESS_KEY");
                Logger.debug("[dawn] PVR_BRIGHTNESS_CHANGED = " + brightness);
                BrightnessUtils.setWindowBrightness(this.getWindow(), brightness);
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_SendBrightnessToUnity", ""
                            + brightness);
                }
                res = true;
                break;
            // Sent as "plugged|level"; for example, plugged value 2 with 45 of 100 gives "2|0.45".
            // Both parts read 0 when the battery listener is unregistered.
            case 12295:
                Logger.debug("[dawn] PVR_BATTERY_STATE_CHANGED = " + getBatteryStatus());
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_SendBatteryStatusToUnity",
                            getBatteryStatus()+"|"+getBatteryLevel());
                }

                res = true;
                break;

            case 16390:
                Logger.debug("[dawn] DOWNLOADER_DISK_FULL");
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_DiskAvailableSendToUnity", "");
                }

                res = true;
                break;
            // Language changes are only logged; Unity is not notified.
            case 12296:
                Logger.debug("current languahe  = " + LanguageUtils.getSystemLanguage());
                Logger.debug("app current languahe  = " + LanguageUtils.getAppLanguage());
                res = true;
                break;
            // TextUtils.isEmpty also accepts null, so a missing token is sent as an empty string
            // rather than "null".
            case 16388:
                String newToken = TextUtils.isEmpty((String)msg.obj) ? "" : (String)msg.obj;
                Logger.debug("REFRESH_TOKEN_IN_LOGIN_MSG token present = " + !newToken.isEmpty());
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_SendTokenToUnity", "" + newToken);
                }
                res = true;
                break;
            case 16385:
                Logger.debug("USER_LOGIN_STATE_CHANGED_MSG token present = " + !TextUtils.isEmpty((String)msg.obj));
                res = true;
                break;
            // 电话状态
            case 0:
            case 1:
            case 2:
                res = true;
                Logger.debug("current telephone call state is  = " + String.valueOf(msg.what));
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Android_SendPhoneStatusToUnity", "" + msg.what);
                }
                break;
            case MSG_BLE_KEYCODE_BACK:
            case MSG_BLE_KEYCODE_NUMBER_7_NEAR:
                Logger.debug("remove Calibration View,receive back or KEYCODE_NUMPAD_7 key");
                removeCalibrationView();
                res = true;
                break;
            // 退出activity
            case 36865:
                Logger.error("quitActivity ------------------------" + Thread.currentThread().getId());
                finishUnityActivity();
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Handles history queries, history results, download state and local-video scan events. Like
     * handleSystemMsg, it returns true only for codes it handles.
     */
    private boolean handleMediaChangedMsg(Message msg) {
        boolean res = false;
        switch (msg.what) {
            // The thread receives the handler so it can post its result back; the media id travels
            // in msg.obj.
            case MSG_QUERY_HISTORY_TASK:
                Logger.warn
                        ("MSG_QUERY_HISTORY_TASK ---------------------mid = " + msg.obj);
                new LoadHistoryDetailThread(this, this.handler, (String)msg.obj).start();
                res = true;
                break;
            case MSG_QUERY_ALL_HISTORY_TASK:
                Logger.warn("MSG_QUERY_ALL_HISTORY_TASK ---------------------");
                new QueryHistoryThread(this, this.handler).start();
                res = true;
                break;
            // A null object and an empty list both end up as an empty string for Unity. Items
            // whose toJsonObject returns null are skipped, so a two-item list with one failed
            // conversion sends a one-element array.
            case 16392:
                Logger.warn("HISTORY_PAGE_QUERY_FINISHED_MSG----");
                Object obj = msg.obj;
                JSONArray arr = null;

                if (obj == null) {
                    arr = null;
                } else {
                    List<HistoryModel> list = (List<HistoryModel>) obj;

                    if (CollectionUtils.isEmpty(list)) {
                        arr = null;
                    } else {
                        arr = new JSONArray();
                        JSONObject jo = null;
                        for (HistoryModel item : list) {
                            jo = item.toJsonObject();
                            if (jo != null) {
                                arr.put(jo);
                            }
                        }
                    }
                }

                if (unityInputManager != null) {
                    String param = "";
                    if (arr != null) {
                        param = arr.toString();
                    }
                    UnityPlayer.UnitySendMessage(unityInputManager, "Native_HistoryVideoQueryFinishToUnity", param);
                    Logger.warn("HISTORY_PAGE_QUERY_FINISHED_MSG " + "--return data: " + param);
                }

                res = true;
                break;
            // Sends {"mid":...,"looked_list":...} built from the record. A JSON error only prints
            // a trace, and the message still counts as handled.
            case 16401:
                Logger.warn("MSG_QUERY_LOOKED_HISTORY_BY_MID_DB_TASK----");
                WatchRecord watchRecord = (WatchRecord) msg.obj;
                try {
                    if (unityInputManager != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("mid", watchRecord.getMid());
                        jsonObject.put("looked_list", watchRecord.getIsLooked());
                        String param2 = jsonObject.toString();
                        UnityPlayer.UnitySendMessage(unityInputManager, "MediaLookIds", param2);
                        Logger.warn("MSG_QUERY_LOOKED_HISTORY_BY_MID_DB_TASK" + "--return data: " + param2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                res = true;
                break;
            // The download and scan payloads are forwarded as msg.obj.toString(), with no parsing
            // on this side.
            case 16393:
                Logger.debug("[dawn] DOWNLOADER_STATE_CHANGED_MSG");
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_DownloadMsgSendToUnity",
                            msg.obj.toString());
                }
                res = true;
                break;
            case 20484:
                Logger.debug("[dawn] LOCAL_VIDEO_SCAN_FINISHED");
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_LocalVideoThumbNailSendToUnity",
                            msg.obj.toString());
                }
                res = true;
                break;
            // The URL and manual type travel in the message Bundle under "PlayURL" and
            // "videoTypeManual"; getInt returns 0 when the key is absent.
            case 20487:
                Logger.debug("LOCAL_VIDEO_UPDATED_DB");
                Bundle b = msg.getData();
                String dataSource = b.getString("PlayURL");
                int videoType = b.getInt("videoTypeManual");
                VideoScanner.getInstance(this).handleManualMovieType(dataSource,videoType);
                res = true;
                break;
            // Both codes trigger the same work: sorting and JSON building run on AsyncTask's
            // serial executor, off the handler's thread, and the result is sent to Unity from that
            // background thread. localVideoOrder is read when the task runs, not when the message
            // arrived.
            case 20483:
            case 20486:
                Logger.debug("[dawn] " + msg.what);
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<VideoInfo> videoInfos;
                        if (localVideoOrder == 0) {
                            videoInfos = VideoScanner.getInstance(UnityLauncherActivity.this).getMoviesSortedBySize();
                        } else if (localVideoOrder == 1) {
                            videoInfos = VideoScanner.getInstance(UnityLauncherActivity.this).getMoviesSortedByName();
                        } else {
                            videoInfos = null;
                        }

                        JSONArray jsonArr= null;

                        if (!CollectionUtils.isEmpty(videoInfos)) {
                            jsonArr = new JSONArray();
                            for (VideoInfo item : videoInfos) {
                                JSONObject obj = item.toJson();
                                if (obj != null) {
                                    jsonArr.put(obj);
                                }
                            }
                        }

                        if (unityInputManager != null) {
                            String list = jsonArr == null ? "" : jsonArr.toString();
                            Logger.debug("nicole Native_LocalVideoScanFinishToUnity");
                            UnityPlayer.UnitySendMessage(unityInputManager, "Native_LocalVideoScanFinishToUnity", list);
                        }
                    }
                });


                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Relays discovery results from the SeagullDiscovery helper: 4097 carries the found address,
     * 4098 and 4099 carry nothing, and 4100 carries changed data.
     */
    private boolean handleUDPReceiveMsg(Message msg) {
        boolean res = false;
        switch (msg.what) {
            case 4097:
                Logger.warn("MSG_RECEIVE_UDP_SUCCESS" + " IP--- ScanSocket_finish = " + msg.obj);
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "ScanSocket_finish", (String) msg.obj);
                }
                res = true;
                break;
            case 4098:
                Logger.warn("MSG_RECEIVE_UDP_FAILED" + "---ScanSocket_failed--");
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "ScanSocket_failed", "");
                }
                res = true;
                break;
            case 4099:
                Logger.warn("MSG_RECEIVE_UDP_DISCONNECT");
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "ScanSocket_break", "");
                }
                res = true;
                break;
            case 4100:
                Logger.warn("MSG_RECEIVE_UDP_UPDATE");
                if (unityInputManager != null) {
                    UnityPlayer.UnitySendMessage(this.unityInputManager, "ScanSocket_dataChange", (String) msg.obj);
                }
                res = true;
                break;
            case 4101:
                Logger.warn("MSG_RECEIVE_UDP_SAVE_IP_ADDRESS");
                String ipAdress = (String) msg.obj;
                String seagull_IP_ADDRESS = PreferenceUtils.getString(this, "seagull_IP", "");
                // Writes the preference only when the address differs from the stored one, so
                // repeated reports of the same address cause no writes.
                if (!ipAdress.equals(seagull_IP_ADDRESS)) {
                    PreferenceUtils.putString(this, "seagull_IP", ipAdress);
                }
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Writes the address through the application context rather than the activity.
     */
    private void updateSeagullIPData(String ip){
        PreferenceUtils.putString(getApplicationContext(), "seagull_IP",ip);
    }

    /**
     * The object names are cleared first, so messages still queued on the handler no longer reach
     * Unity while the player and discovery shut down. finish then leads to onDestroy, which
     * repeats the discovery stop as a no-op.
     */
    private void finishUnityActivity() {
        Logger.warn("finishUnityActivity");
        unityInputManager = null;
        mainInputManager = null;
        easyMovieTexture.SetActivityDestory();
        destroyFlyScreenSocket();
        this.finish();
    }

    /**
     * Notifies Unity only if it has registered an object; otherwise the back click has no effect.
     */
    private void sendUnityFinishActivity() {
        if (unityInputManager != null) {
            UnityPlayer.UnitySendMessage(unityInputManager, "Android_BackbtnClick", "");
        }
    }

    /**
     * Created during construction, so the no-argument Handler uses the main thread's Looper. No
     * code is claimed by more than one of the three dispatchers, so their order only decides how
     * many switches a message passes through.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(handleSystemMsg(msg)) return;
            if(handleMediaChangedMsg(msg)) return;
            if(handleUDPReceiveMsg(msg)) return;
        }
    };

    /**
     * psensor broadcasts are read but ignored, because the switch has only a default branch.
     * Volume broadcasts store both values in the static LarkStatus fields and send the A2DP value
     * to Unity as "VolumeChange". SPP-connected and disconnected broadcasts do nothing.
     */
    private BroadcastReceiver LarkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quasavex.lark.psensor".equals(intent.getAction())) {
               switch (intent.getIntExtra("status", 9)) {
                   default:
                       break;
               }
            } else if ("com.quasavex.lark.volume".equals(intent.getAction())) {
                Logger.debug("come in INTENT_ACTION_VOLUME!");
                LarkStatus.hfpVolume = intent.getIntExtra("hfpVolume",0);
                LarkStatus.a2dpVolume = intent.getIntExtra("a2dpVolume",0);
                Logger.debug("come in INTENT_ACTION_VOLUME " + LarkStatus.a2dpVolume);
                if (unityInputManager != null) {
                    Logger.debug("sendVolumeChangeMessage success!");
                    UnityPlayer.UnitySendMessage(unityInputManager, "VolumeChange",
                            String.valueOf(LarkStatus.a2dpVolume));
                }
            } else if ("com.quasavex.lark.sppconnected".equals(intent.getAction())) {

            } else if (intent.getAction().endsWith("com.quasavex.lark.disconnected")) {

            }
        }
    };

    /**
     * Returns early when Unity has no registered object, so connection changes seen then do not
     * update larkType either. Unity receives "0" for a connection and "-1" for a disconnection;
     * either stop-failure action sends the toast key "stop_a2dp_failed".
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (unityInputManager == null) {
                Logger.debug("bleReceiver unityInputManager is null");
                return;
            }
            Logger.debug("bleReceiver intent " + intent.getAction());
            switch (intent.getAction()) {
                case ACTION_INPUT_DEVICE_CONNECTED:
                case ACTION_WING_BLE_CONNECTED:
                    larkType = 1;
                    UnityPlayer.UnitySendMessage(unityInputManager, "Native_SendLarkStatusToUnity", 0+"");
                    break;
                case ACTION_BLE_CONNECTED:
                    larkType = 2;
                    UnityPlayer.UnitySendMessage(unityInputManager, "Native_SendLarkStatusToUnity", 0+"");
                    break;
                case ACTION_BLE_DISCONNECTED:
                case ACTION_WING_BLE_DISCONNECTED:
                case ACTION_INPUT_DEVICE_DISCONNECTED:
                    larkType = 0;
                    UnityPlayer.UnitySendMessage(unityInputManager, "Native_SendLarkStatusToUnity", -1+"");
                    break;
                case UnityLauncherActivity.ACION_WING_STOP_FAILED:
                case UnityLauncherActivity.ACION_BLE_STOP_FAILED:
                    UnityPlayer.UnitySendMessage(unityInputManager,"Android_SendToastStringToUnity",
                            "stop_a2dp_failed");
                default:
                    break;
            }
        }
    };

    /**
     * Forwards the new adapter state as its number, for example 12 as "12". getInt returns 0 when
     * the extra is absent.
     */
    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){

                Bundle bundle = intent.getExtras();
                String bluetoothStatus = String.valueOf(bundle.getInt(BluetoothAdapter.EXTRA_STATE));

                if (unityInputManager != null) {
                    Logger.debug("BluetoothAdapter.EXTRA_STATE = " +bluetoothStatus);
                    UnityPlayer.UnitySendMessage(unityInputManager, "Native_SendBluetoothSwitchToUnity", bluetoothStatus);
                }
            }
        }
    };

    //--------------------Unity Launcher Activity Method This----------------------------//
    public String getUserInfo()
    {
        String ret = null;
        if (AccountUtils.isLoggedIn(this)) {
            try {
                JSONObject obj = new JSONObject();

                String userName = AccountUtils.getUserData2(this, "extra-username");
                obj.put("UserName", TextUtils.isEmpty(userName) ? "" : userName);

                String token = AccountUtils.getAuthToken(this);
                obj.put("Token", TextUtils.isEmpty(token) ? "" : token);

                obj.put("Score", "" + AccountUtils.getUserData2(this, "extra-score"));

                obj.put("VIPLevel", "" + AccountUtils.getUserData2(this, "extra-vip"));

                String avatar = AccountUtils.getUserData2(this, "extra-avatar");
                obj.put("Avatar", TextUtils.isEmpty(avatar) ? "" : avatar);

                ret = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Stores the GameObject name that every Unity message here uses, and flushes a pending screen
     * type to it at once.
     */
    private void setInputManagerObject(String obj)
    {
        unityInputManager = obj;
        if (unityInputManager != null && screenType != null) {
            UnityPlayer.UnitySendMessage(this.unityInputManager, "Native_GetAction", "" + screenType.getIndex());
            screenType = null;
        }
    }

    /**
     * Like setInputManagerObject, but it flushes the pending screen type to mainInputManager.
     * Whichever of the two runs first while screenType is set consumes it, and the other sends
     * nothing.
     */
    private void setMainInputManagerObject(String obj)
    {
        mainInputManager = obj;
        if (mainInputManager != null && screenType != null) {
            UnityPlayer.UnitySendMessage(mainInputManager, "Native_GetAction", "" + screenType.getIndex());
            screenType = null;
        }
    }

    /**
     * The listener gets the handler, so volume changes come back as message 12292.
     */
    private void registVolumeListener() {
        if (volumeListener == null) {
            volumeListener = new VolumeListener(handler);
            registerReceiver(volumeListener, VolumeListener.createFilter());
        }
    }

    private void unregistVolumeListener() {
        if (volumeListener != null) {
            unregisterReceiver(volumeListener);
            volumeListener = null;
        }
    }

    /**
     * Float division, so 7 of 15 gives 0.46666667. A maximum of 0 yields NaN or Infinity instead
     * of an exception.
     */
    public float getVolume() {
        float maxVol = (float) VolumeController.getInstance(getApplicationContext()).getMaxVolume();
        float curVol = (float) VolumeController.getInstance(getApplicationContext()).getVolume();
        float volRate = curVol / maxVol;
        Logger.debug("player_volume get= " + volRate);
        return volRate;
    }

    /*@param volume,float,a value in [0,1]*/
    public void setVolume(float volume){
        int maxVol = VolumeController.getInstance(getApplicationContext()).getMaxVolume();
        int newVolume = (int)(maxVol * volume);
        Logger.debug("player_volume set= " + newVolume);
        VolumeController.getInstance(getApplicationContext()).setVolume(newVolume);
    }

    public void adjustVolume(boolean increase) {
        Logger.debug("[dawn] adjustVolume " + increase);
        if (increase) {
            VolumeController.getInstance(getApplicationContext()).increaseVolume();
        } else {
            VolumeController.getInstance(getApplicationContext()).decreaseVolume();
        }
    }

    /**
     * Without a window override (-1), falls back to the system setting scaled from 0 to 255 down
     * to 0 to 1; for example, a setting of 128 gives about 0.502.
     */
    public float getBrightness() {
        float brightness = BrightnessUtils.getWindowBrightness(this.getWindow());
        if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            brightness = BrightnessUtils.getScreenBrightnessSetting(this) / (float)255;
        }
        return brightness;
    }

    /**
     * Remembers the value so onResume can apply it again after onPause. The change itself goes
     * through message 12293, so it is applied on the handler's thread. getData creates the
     * message's Bundle if it has none.
     */
    public void setBrightness(float brightness) {
        usedbrightness = true;
        userbrightness = brightness;
        Message msg = Message.obtain();
        msg.what = 12293;
        msg.getData().putFloat("PVR_BRIGHTNESS_KEY", brightness);
        handler.sendMessage(msg);
    }

    /**
     * Steps by 0.1 from the effective brightness and clamps to 0 to 1: 0.95 rises to 1.0, and 0.05
     * lowered gives 0.0. The result goes through setBrightness, so it is also reapplied on resume.
     */
    public void adjustBrightness(boolean increase) {
        float curBrightnessV = BrightnessUtils.getWindowBrightness(this.getWindow());
        if (curBrightnessV == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            curBrightnessV = BrightnessUtils.getScreenBrightnessSetting(this) / (float)255;
        }
        float brightnessStep = 0.1f;
        float targetValue = 0f;
        if (increase) {
            targetValue = curBrightnessV + brightnessStep > 1 ? 1f : curBrightnessV + brightnessStep;
        } else {
            targetValue = curBrightnessV - brightnessStep < 0 ? 0f : curBrightnessV - brightnessStep;
        }
        setBrightness(targetValue);
    }

    /**
     * Battery changes come back to the handler as message 12295.
     */
    private void registBatteryListener() {
        if (batteryListener == null) {
            batteryListener = new BatteryListener(handler);
            registerReceiver(batteryListener, BatteryListener.createBatteryFilter());
        }
    }

    private void unregistBatteryListener() {
        if (batteryListener != null) {
            unregisterReceiver(batteryListener);
            batteryListener = null;
        }
    }

    /**
     * level divided by scale, for example 45 of 100 gives 0.45. Returns 0 while paused, because
     * the listener is then unregistered.
     */
    public float getBatteryLevel() {
        float level = 0f;
        if (batteryListener != null) {
            level = (float)batteryListener.getLevel() / (float)batteryListener.getScale();
        }
        return level;
    }

    /**
     * The listener's plugged value; 0 while the listener is unregistered.
     */
    public int getBatteryStatus() {
        int status = 0;
        if (batteryListener != null) {
            status = batteryListener.getPlugged();
        }
        return status;
    }

    /**
     * Network changes come back to the handler as message 12291.
     */
    private void registNetworkListener() {
        if (networkListener == null) {
            networkListener = new NetworkListener(handler);
            registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
    }

    private void unregistNetworkListener() {
        if (networkListener != null) {
            unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    public int getNetworkType() {
        return NetworkUtils.getNetworkType(this);
    }

    /**
     * Defaults to 1 when no server type has been stored.
     */
    public int getServerType() {
        return PreferenceUtils.getInt(this, "SP_KEY_SERVER_TYPE", 1);
    }

    /**
     * Defaults to false when the user has never set the WLAN download preference.
     */
    public boolean isWlanAllow() {
        return PreferenceUtils.getBoolean(this, "SP_KEY_ALLOW_WLAN_DOWNLOAD", false);
    }

    /**
     * The per-UID counter is used only to detect support. The value returned is the device-wide
     * received byte total, a cumulative count, so a rate needs two reads over time. Without
     * support, 0 is returned.
     */
    public long getNetSpeedBytes() {
        int uid = getApplicationInfo().uid;
        long rx = android.net.TrafficStats.getUidRxBytes(uid);
        return rx == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalRxBytes();
    }

    /**
     * Registered in onCreate rather than onResume, so language changes (message 12296) are
     * delivered even while paused.
     */
    private void registLanguageListener() {
        if (languageListener == null) {
            languageListener = new LanguageListener(handler);
            registerReceiver(languageListener, LanguageListener.createFilter());
        }

    }

    private void unregistLanguageListener() {
        if (languageListener != null) {
            unregisterReceiver(languageListener);
            languageListener = null;
        }
    }

    @SuppressWarnings("unused")
    public String getLanguage() {
        return LanguageUtils.getAppLanguage();
    }

    /**
     * Disk-full events come back as message 16390 and reach Unity as
     * "Native_DiskAvailableSendToUnity".
     */
    private void registDiskFullListener() {
        if (diskFullListener == null) {
            diskFullListener = new DiskFullListener(handler);
            registerReceiver(diskFullListener, DiskFullListener.createFilter());
        }
    }

    private void unregistDiskFullListener() {
        if (diskFullListener != null) {
            unregisterReceiver(diskFullListener);
            diskFullListener = null;
        }
    }

    /**
     * Registered and unregistered with the other onResume and onPause listeners; the listener gets
     * the same shared handler.
     */
    private void registCacheStateListener() {
        if (cacheStateListener == null) {
            cacheStateListener = new CacheStateListener(handler);
            registerReceiver(cacheStateListener, CacheStateListener.createFilter());
        }
    }

    private void unregistCacheStateListener() {
        if (cacheStateListener != null) {
            this.unregisterReceiver(cacheStateListener);
            cacheStateListener = null;
        }
    }

    //--------------phone_state_change--------------------------//
    private void registerPhoneStateReceiver()
    {
        // Relies on telephonyManager from onCreate. Call-state changes come back as messages 0 to
        // 2.
        if (phoneStateListener == null) {
            phoneStateListener = new PhoneStateListener(telephonyManager,handler);
            registerReceiver(phoneStateListener, PhoneStateListener.createFilter());
        }
    }

    private void unRegisterPhoneStateReceiver(){
        if (phoneStateListener != null) {
            unregisterReceiver(phoneStateListener);
            phoneStateListener = null;
        }
    }

    //--------------account-change--------------------------//

    private void registLoginStateListener() {
        // Registered in onResume but unregistered only in onDestroy, so it keeps delivering while
        // paused. The null check prevents a second registration on the next resume.
        if (loginStateListener == null) {
            loginStateListener = new LoginStateListener(handler);
            registerReceiver(loginStateListener, LoginStateListener.createFilter());
        }
    }

    private void unregistLoginStateListener() {
        if (loginStateListener != null) {
            unregisterReceiver(loginStateListener);
            loginStateListener = null;
        }
    }

    //------ message_service ------//
    private Messenger mService;
    /**
     * Mirrors whether mService is currently connected.
     */
    private boolean isConn;
    /**
     * Stores a Messenger for the bound MessageService. The status methods check mService for null,
     * so calls before connection or after a disconnect are dropped.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = new Messenger(service);
            isConn = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            isConn = false;
        }
    };

    /**
     * Explicit intent to MessageService in this app; BIND_AUTO_CREATE starts the service if it is
     * not running.
     */
    private void bindMessageService() {
        Logger.debug("[Client] bindMessageService");
        Intent i = new Intent(this, MessageService.class);
        bindService(i, mConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Setting mConn to null makes a repeated call a no-op, so the connection is unbound at most
     * once.
     */
    private void unbindMessageService() {
        Logger.debug("[Client] unbindMessageService ==>");
        if (mConn != null) {
            unbindService(mConn);
            mConn = null;
        }
    }

    //------ remote_service ------//
    private ServiceConnection mConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in the AIDL proxy, or returns the local object when the
            // service runs in this process.
            mRemoteService = FileDownloader.Stub.asInterface(service);
            Logger.debug("[Client] onServiceConnected  ");
        }

        // Rebinds after the first two disconnects unless the activity is being destroyed. While
        // rebinding, mRemoteService keeps the old proxy until onServiceConnected replaces it;
        // calls on it in the meantime fail with DeadObjectException, a RemoteException the callers
        // catch.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("[Client] onServiceDisconnected");
            reBindServiceNum++;
            Logger.debug("[Client] onServiceDisconnected ReBind Num:"+reBindServiceNum);
            if(!onDestoryDone && reBindServiceNum<3) {
                bindRemoteService();
            } else {
                mRemoteService = null;
            }
        }
    };

    /**
     * An action intent limited to this app's package with setPackage, because binding with a
     * purely implicit service intent is rejected on current Android versions.
     */
    private void bindRemoteService() {
        Logger.debug("[Client] bindRemoteService");

        Intent service = new Intent();
        service.setAction("com.quasavex.file.download");
        service.setPackage(getPackageName());
        bindService(service, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called once from onDestroy. mRemoteService is cleared so any later calls take their
     * service-missing paths.
     */
    private void unbindRemoteService() {
        Logger.debug("[Client] unbindRemoteService ==>");
        unbindService(mConnection);
        mRemoteService = null;
    }

    /**
     * download
     */
    public String queryAllDownload() {
        // Stays null when the service is unbound or the call fails, so callers must handle null.
        String tasks = null;
        try {
            if (mRemoteService != null) {
                tasks = mRemoteService.queryTaskList();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return tasks;
    }

    public boolean diskAvailable() {
        return StorageUtils.isAvailable();
    }

    /**
     * false both when the task is absent and when the service is unavailable, so the two cases
     * cannot be told apart.
     */
    public boolean existDownload(String itemId, String globalFileName) {
        try {
            if (mRemoteService != null) {
                return mRemoteService.hasVideoTask(itemId, globalFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void insertDownload(String mediaId, String videoId, String videoName, String videoUrl, String language,
                               String videoTitle, int playedTime, int totalTime, int provider, int movieType,
                               int mediaType, int logoType, int episodeIndex, int episodeCount, String subtitles,
                               String quality, String drm, String audio, String posterUrl, String subtitleUrl,
                               String audioUrl, String drmUrl, String globalFileName, String localCover) {
        // The int arguments are enum ordinals converted with values()[i]. An out-of-range value
        // throws ArrayIndexOutOfBoundsException before anything is queued. New items always start
        // in the PVR_DOWNLOAD_WAIT state.
        DownloadItem item = new DownloadItem();
        item.setMid(mediaId);
        item.setItemId(videoId);
        item.setTitle(videoName);
        item.setPlayUrl(videoUrl);
        item.setPlayTime(playedTime);
        item.setDuration(totalTime);
        item.setProvider(MovieProvider.values()[provider]);
        item.setMovieType(MovieType.values()[movieType]);
        item.setMediaType(PicoMediaType.values()[mediaType]);
        item.setLogoType(LogoType.values()[logoType]);
        item.setState(DownloadState.PVR_DOWNLOAD_WAIT);
        item.setEpisode(episodeIndex);
        item.setTotal(episodeCount);
        item.setSubtitle(DownloadSubtitle.fromString(subtitles));
        item.setQuality(DownloadQuality.fromString(quality));
        item.setDrm(DownloadDrm.fromString(drm));
        item.setAudio(DownloadAudio.fromString(audio));
        item.setPosterUrl(posterUrl);

        // 把下载的海报读取到本地
        final String cover = item.getThumbnailPath();
        // Both paths are captured as final locals so the posted Runnable can use them after this
        // method returns.
        final String highqualityCover = item.getPosterUrl();
        // The poster download is posted to the handler, so it runs later on that thread whether or
        // not the service accepts the task. onDestroy discards it if it has not yet run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ImageCacheManager.downloadImage(UnityLauncherActivity.this, cover, highqualityCover);
            }
        });

        try {
            if (mRemoteService != null) {
                String taskInfo;
                JSONObject task = item.toJsonObject();
                if (task != null) {
                    taskInfo = task.toString();
                    Logger.debug("下载数据 = " + taskInfo);
                    // The task JSON goes to the service through addVideoTask. Without the service, or
                    // with a null JSON, nothing is queued and only a log line remains.
                    mRemoteService.addVideoTask(taskInfo);
                } else {
                    Logger.debug("下载数据准备异常");
                }
            } else {
                Logger.debug("下载服务已关闭");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.debug("下载服务接口调用异常");
        }
    }

    /**
     * Pause and resume find the task by item id and global file name. Without the service, each
     * only logs.
     */
    public void pauseDownload(String itemId, String globalFileName) {
        try {
            if (mRemoteService != null) {
                mRemoteService.pauseVideoTask(itemId, globalFileName);
            } else {
                Logger.debug("下载服务已关闭");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.debug("下载服务接口调用异常");
        }
    }

    public void resumeDownload(String itemId, String globalFileName) {
        try {
            if (mRemoteService != null) {
                mRemoteService.resumeVideoTask(itemId, globalFileName);
            } else {
                Logger.debug("下载服务已关闭");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.debug("下载服务接口调用异常");
        }
    }

    public int downloadState(String itemId, String globalFileName) {
        // Falls back to the index of DownloadState.PVR_DOWNLOAD_COUNT when the service is missing
        // or the call fails, so callers need to check for that index.
        int state = DownloadState.PVR_DOWNLOAD_COUNT.getIndex();
        try {
            if (mRemoteService != null) {
                state = mRemoteService.getVideoTaskState(itemId, globalFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.debug("下载服务接口调用异常");
        }
        return state;
    }

    public long downloadTotalSize(String itemId, String globalFileName) {
        // Size, received bytes and speed all default to 0 when the service is missing or fails,
        // which looks the same as a real value of 0.
        long totalSize = 0;
        try {
            if (mRemoteService != null) {
                totalSize = mRemoteService.getVideoTaskSize(itemId, globalFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    public long downloadCurrentSize(String itemId, String globalFileName) {
        long currentSize = 0;
        try {
            if (mRemoteService != null) {
                currentSize = mRemoteService.getVideoTaskReceived(itemId, globalFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return currentSize;
    }

    public long downloadSpeed(String itemId, String globalFileName) {
        long speed = 0;
        try {
            if (mRemoteService != null) {
                speed = mRemoteService.getVideoTaskSpeed(itemId, globalFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return speed;
    }

    /**
     * Removal failures and a missing service are silent apart from a stack trace, so callers get
     * no signal.
     */
    public void deleteDownload(String itemId, String globalFileName) {
        try {
            if (mRemoteService != null) {
                mRemoteService.removeVideoTasks(itemId, globalFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllDownload() {
        try {
            if (mRemoteService != null) {
                mRemoteService.removeAllVideoTasks();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * locoal video
     */
    public void registLocalVideoListener() {
        // Scan results return to the handler as messages 20483 to 20487.
        if (localVideoListener == null) {
            localVideoListener = new LocalVideoListener(handler);
            registerReceiver(localVideoListener, LocalVideoListener.createIntentFilter());
        }
    }

    /**
     * Unregistering stops broadcasts; removeHandler also detaches this activity's handler from the
     * listener before the field is cleared.
     */
    public void unregistLocalVideoListener() {
        if (localVideoListener != null) {
            unregisterReceiver(localVideoListener);
            localVideoListener.removeHandler(handler);
            localVideoListener = null;
        }
    }

    /**
     * The order is stored before the scan starts, so the scan-finished message sorts the results
     * by it.
     */
    public void scanLocalVideo(int order) {
        localVideoOrder = order;
        VideoScanner.getInstance(this).startScan();
    }

    public void deleteAllLocalVideos() {
        VideoScanner.getInstance(this).clearMovieInfos();
    }

    public void deleteLocalVideo(String playUrl) {
        VideoScanner.getInstance(this).removeMovieInfo(playUrl);
    }

    /**
     * history
     */
    public void queryAllHistory() {
        // Goes through the handler so the query thread is started from the handler's thread; the
        // results come back as message 16392.
        Message msg = Message.obtain();
        msg.what = MSG_QUERY_ALL_HISTORY_TASK;
        handler.sendMessage(msg);
    }

    public void getMediaLookIds(String mid) {
        // The media id rides in msg.obj to the MSG_QUERY_HISTORY_TASK case, which passes it to
        // LoadHistoryDetailThread.
        Message msg = Message.obtain();
        msg.obj = mid;
        msg.what = MSG_QUERY_HISTORY_TASK;
        handler.sendMessage(msg);
    }

    /**
     * Both deletes run on the calling thread, not through the handler.
     */
    public void deleteAllHistory() {
        DatabaseManager.getHistoryDao(getApplicationContext()).deleteAll();
    }

    public void deleteHistory(String playUrl) {
        DatabaseManager.getHistoryDao(getApplicationContext()).delete(playUrl, null);
    }

    /**
     * unity jni
     */
    public void quitActivity() {
        // Posts message 36865 instead of finishing directly, so finishing happens on the handler's
        // thread.
        handler.sendEmptyMessage(36865);
    }

    /**
     * Returns null for a null or empty key, and for a key that has no stored value.
     */
    public String readSetting(String key) {
        String value = null;

        if (!TextUtils.isEmpty(key)) {
            value = PreferenceUtils.getString(this, key, null);
        }

        return value;
    }

    /**
     * Defaults to 2 when no device type has been saved.
     */
    public int readDeviceType() {
        return PreferenceUtils.getInt(this, "SP_SELECTED_DEVICE", 2);
    }

    /**
     * Checks "<videoDownloadDir>/<fileName>.mp4"; for example "abc" becomes videoDownloadDir +
     * "/abc.mp4".
     */
    public boolean existDownloadFile(String fileName) {
        String path = QuasaVexPaths.videoDownloadDir + File.separator + fileName + ".mp4";
        return FileUtils.fileExists(path);
    }

    public void writeSetting(String key, String value) {
        PreferenceUtils.putString(this, key, value);
    }

    /**
     * 语音识别
     */
    public boolean initSDK() {
        // The helper is created whatever happens; the return value reports only whether the speech
        // utility could be created.
        Logger.debug("initSDK");
        SpeechUtility speechUtility = SpeechHelper.createUtility(this);
        mSpeechIat =  new SpeechHelper(this);
        return speechUtility != null;
    }

    /**
     * Sets a fresh listener on each call. Results and errors go straight to the GameObject
     * "VoiceSearch" rather than unityInputManager. Errors carry the "Error:" prefix so Unity can
     * tell them apart from results, and every result is sent whether or not isLast is set.
     */
    public void startDictate() {
        Logger.debug("startDictate");
        if (mSpeechIat == null) {
            mSpeechIat =  new SpeechHelper(this);
        }
        mSpeechIat.setListener(new SpeechListener() {
            @Override
            public void beginSpeech() {
                Logger.debug("beginSpeech");
            }

            @Override
            public void onBeginOfSpeech() {
                Logger.debug("onBeginOfSpeech");
            }

            @Override
            public void onEndOfSpeech() {
                Logger.debug("onEndOfSpeech");
            }

            @Override
            public void onError(String error) {
                Logger.debug("error:" + error);
                UnityPlayer.UnitySendMessage("VoiceSearch", "GetVoiceResultFromAndroid", "Error:" + error);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }

            @Override
            public void onResult(String results, boolean isLast) {
                Logger.debug("result:" + results);
                UnityPlayer.UnitySendMessage("VoiceSearch", "GetVoiceResultFromAndroid", results);
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {

            }
        });
        mSpeechIat.startDictate();
    }

    /**
     * These dictation controls do nothing until initSDK or startDictate has created the helper.
     */
    public void setLanguageParam(String language) {
        if (mSpeechIat != null) {
            mSpeechIat.setLanguage(language);
        }
    }

    public void stopDictate() {
        Logger.debug("stopDictate");
        if (mSpeechIat != null) {
            mSpeechIat.stopListening();
        }
    }

    public void cancelDictate() {
        Logger.debug("cancelDictate");
        if (mSpeechIat != null) {
            mSpeechIat.cancelListening();
        }
    }

    public void destoryDictate() {
        Logger.debug("destoryDictate");
        if (mSpeechIat != null) {
            mSpeechIat.destroy();
        }
    }

    /**
     * 统计
     */
    public void onPageStart(String pageName) {
        // Page and event calls pass straight through to NestAgent, with this activity as context
        // where an overload needs one.
        NestAgent.onPageStart(pageName);
    }

    public void onPageEnd(String pageName) {
        NestAgent.onPageEnd(pageName);
    }

    public void OnEvent(String key) {
        NestAgent.onEvent(this, key);
    }

    public void OnEvent(String key, String tag) {
        NestAgent.onEvent(this, key, tag);
    }

    public void OnEvent(String key, int value) {
        NestAgent.onEvent(this, key, value);
    }

    public void OnEvent(String key, String tag, int value) {
        NestAgent.onEvent(this, key, tag, value);
    }

    /**
     * kvStr must look like {"list":[{"id":"a","value":"1"}]}, which becomes the map {a=1}; a
     * repeated id keeps its last value. On a parse error, pairs read before it are kept and the
     * event is still sent, possibly with an empty map.
     */
    public void OnClickEvent(String key, String kvStr) {
        Map<String, String> param = new HashMap<String, String>();
        JSONObject json;
        try {
            json = new JSONObject(kvStr);
            JSONArray list = json.getJSONArray("list");
            int len = list.length();
            JSONObject obj;
            String kkey, value;
            for(int i=0; i<len; i++) {
                obj = list.getJSONObject(i);
                kkey = obj.getString("id");
                value = obj.getString("value");
                param.put(kkey, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NestAgent.onEvent(this, key, param);
    }

    /**
     * Same list parsing as the two-argument version; the tag is passed alongside the map.
     */
    public void OnClickEvent(String key, String tag, String kvStr) {
        Map<String, String> param = new HashMap<String, String>();
        JSONObject json;
        try {
            json = new JSONObject(kvStr);
            JSONArray list = json.getJSONArray("list");
            int len = list.length();
            JSONObject obj;
            String kkey, value;
            for(int i=0; i<len; i++) {
                obj = list.getJSONObject(i);
                kkey = obj.getString("id");
                value = obj.getString("value");
                param.put(kkey, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NestAgent.onEvent(this, key, tag, param);
    }

    /**
     * Same parsing; the int is passed after the map to NestAgent.onEvent.
     */
    public void OnClickEvent(String key, String kvStr, int value) {
        Map<String, String> param = new HashMap<String, String>();
        JSONObject json;
        try {
            json = new JSONObject(kvStr);
            JSONArray list = json.getJSONArray("list");
            int len = list.length();
            JSONObject obj;
            String kkey, vvalue;
            for(int i=0; i<len; i++) {
                obj = list.getJSONObject(i);
                kkey = obj.getString("id");
                vvalue = obj.getString("value");
                param.put(kkey, vvalue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NestAgent.onEvent(this, key, param, value);
    }

    /**
     * Parses kvStr the same way and makes the same NestAgent call as the three-argument
     * OnClickEvent.
     */
    public void onCountEvent(String key, String kvStr, int value) {
        Map<String, String> param = new HashMap<String, String>();
        JSONObject json;
        try {
            json = new JSONObject(kvStr);
            JSONArray list = json.getJSONArray("list");
            int len = list.length();
            JSONObject obj;
            String kkey, vvalue;
            for(int i=0; i<len; i++) {
                obj = list.getJSONObject(i);
                kkey = obj.getString("id");
                vvalue = obj.getString("value");
                param.put(kkey, vvalue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NestAgent.onEvent(this, key, param, value);
    }

    /**
     * user app_center
     */
    private void openApplication(String packageName) {
        // Launches through the application context, so the new app does not start as part of this
        // activity's task stack.
        AppUtils.launchApp(getApplicationContext(), packageName);
    }

    /**
     * Installed means AppUtils found package info for the name.
     */
    public boolean checkIfAppInstalled(String packageName) {
        PackageInfo pkginfo = AppUtils.getPackageInfo(getApplicationContext(), packageName);
        return pkginfo != null;
    }

    /**
     * Calls the service without a null check; the resulting exception is caught, and the index of
     * PVR_DOWNLOAD_COUNT is returned.
     */
    public int getGameState(String gameId) {
        int state = DownloadState.PVR_DOWNLOAD_COUNT.getIndex();
        try {
            state = mRemoteService.getGameTaskState(gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    private String queryAllGamesInDB() {
        // Stays null when the service is missing or the call fails, since every exception is
        // caught.
        String allGames = null;
        try {
            allGames = mRemoteService.getGameTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allGames;
    }

    public void startActivityForUnity(String mediaId, String videoId, String videoName, String videoUrl,
                                      String videoTitle, int playedTime, int totalTime, int provider,
                                      int movieType, int mediaType, int logoType, int episodeIndex, int episodeCount,
                                      String subtitles, String quality, String drm, String audio, String posterUrl,
                                      String subtitleUrl, String audioUrl, String drmUrl, String globalFileName, String localCover) {
        // Builds a HistoryModel and hands it to changePlayModel; no Activity is started here.
        // Out-of-range ordinals throw. The parsed subtitle, quality, drm and audio values are
        // stored through setPlay265M3u8, setPlay264M3u8, setPlay265Mp4 and setPlay264Mp4
        // respectively.
        HistoryModel model = null;

        model = new HistoryModel();
        model.setMediaType(PicoMediaType.values()[mediaType]);
        model.setMid(mediaId);
        model.setItemId(videoId);
        model.setTitle(videoName);
        model.setPlayUrl(videoUrl);
        model.setPlayTime(playedTime);
        model.setDuration(totalTime);
        model.setMovieType(MovieType.values()[movieType]);
        model.setMediaType(PicoMediaType.values()[mediaType]);
        model.setProvider(MovieProvider.values()[provider]);
        model.setLogoType(LogoType.values()[logoType]);
        model.setEpisode(episodeIndex);
        model.setTotal(episodeCount);
        model.setPlay265M3u8(DownloadSubtitle.fromString(subtitles));
        model.setPlay264M3u8(DownloadQuality.fromString(quality));
        model.setPlay265Mp4(DownloadDrm.fromString(drm));
        model.setPlay264Mp4(DownloadAudio.fromString(audio));
        model.setPosterUrl(posterUrl);
        model.setSubtitleUrl(subtitleUrl);
        model.setAudioUrl(audioUrl);
        model.setDrmUrl(drmUrl);
        model.setGlobalFileName(globalFileName);
        model.setLocalCover(localCover);

        changePlayModel(model);
    }

    public boolean playSeagullVideo(String videoName, String videoUrl) {
        // The movie type is derived from the suffix of the video name. If the suffix is
        // unrecognised, nothing plays and false is returned.
        MovieMeta item = new MovieMeta().parseTypeSuffix(videoName);
        if (item.isUnknownType()) {
            return false; // video type is not correct
        } else {
            playSeagullVideo(videoName, videoUrl, item.getType().getIndex());
            return true; // calculate correct movie type
        }
    }

    public void playSeagullVideo(String videoName, String videoUrl, int movieType) {
        HistoryModel model = null;

        // Seagull videos are always played as films with no logo, using only the title, URL and
        // the given type.
        model = new HistoryModel();
        model.setTitle(videoName);
        model.setPlayUrl(videoUrl);
        model.setMovieType(MovieType.values()[movieType]);
        model.setProvider(MovieProvider.PVR_PROVIDER_SEAGULL);
        model.setMediaType(PicoMediaType.PVR_MEDIA_FILM);
        model.setLogoType(LogoType.PVR_LOGO_NULL);

        changePlayModel(model);
    }

    public boolean playLocalVideo(String url) {
        // Plays only videos the scanner already knows. The three-argument overload looks the URL
        // up again and uses the scanned entry's play URL.
        VideoInfo item = VideoScanner.getInstance(getApplicationContext()).getMovieInfo(url);
        if (item == null || item.isUnknownType()) {
            return false; // video type is not correct
        } else {
            playLocalVideo(item.getPlayUrl(),item.getType().getIndex());
            return true; // calculate correct movie type
        }
    }
    /**
     * Plays and also notifies Unity of the new screen type.
     */
    public void playLocalVideo(String playURL, int movieType) {
        playLocalVideo(playURL, movieType, true);
    }

    /**
     * Swaps the video without sending "Native_GetAction", so Unity keeps its current screen.
     */
    public void playLocalVideoNoChangeScreenType(String playURL, int movieType) {
        playLocalVideo(playURL, movieType, false);
    }

    /**
     * With changePlayModel false, the model is swapped and the player reset directly. An unknown
     * URL only logs, so nothing plays.
     */
    private void playLocalVideo(String playURL, int movieType, boolean changePlayModel) {
        HistoryModel model = null;
        VideoInfo item = VideoScanner.getInstance(getApplicationContext()).getMovieInfo(playURL);
        if (item == null) {
            Logger.error("playLocalVideo ---findLocalVideo is null");
        } else {
            model = new HistoryModel();
            model.setTitle(item.getTitle());
            model.setPlayUrl(item.getPlayUrl());
            model.setMovieType(MovieType.values()[movieType]);
            model.setProvider(MovieProvider.PVR_PROVIDER_LOCAL);
            model.setMediaType(PicoMediaType.PVR_MEDIA_FILM);
            model.setLogoType(LogoType.PVR_LOGO_NULL);
            if (changePlayModel) {
                changePlayModel(model);
            } else {
                easyMovieTexture.changePlayModel(model);
                easyMovieTexture.resetVideoPlayer();
            }
        }
    }

    public void changePlayerWithMovieType(String playURL, int movieType) {
        // The database update runs on its own thread. This call does not switch the player; it
        // returns before the update finishes.
        new DbUpdateThread(this, playURL, movieType).start();
    }

    /**
     * Rebuilds the model from the task JSON stored by the service. A null task or a malformed JSON
     * only prints a trace.
     */
    public void playDownload(String mediaId, String globalFileName) {
        try {
            if (mRemoteService != null) {
                String taskStr = mRemoteService.getVideoTask(mediaId, globalFileName);
                if (taskStr != null) {
                    HistoryModel itemModel = new HistoryModel(new JSONObject(taskStr));
                    changePlayModel(itemModel);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * easy_movie_texture
     */

    private void initEasyMovieTexture() {
        // The activity is passed both as context and as the ISendUnityMessage callback, so player
        // events reach Unity through SendMessageToUnity.
        easyMovieTexture = new EasyMovieTexture(this,this);
        easyMovieTexture.initVideoPlayer();
    }

    /**
     * The screen type comes from the model just loaded and is sent immediately. The local variable
     * shadows the field and nothing is stored, so the update is lost if Unity has not registered
     * an object.
     */
    private void changePlayModel(HistoryModel model) {
        easyMovieTexture.changePlayModel(model);
        VRScreenType screenType = parseScreenType();
        if (unityInputManager != null && screenType != null) {
            UnityPlayer.UnitySendMessage(unityInputManager, "Native_GetAction", "" + screenType.getIndex());
        }
    }

    /**
     * Maps the player's movie type to a screen type: for example PVR_MOVIE_180 gives the 360
     * player, and PVR_MOVIE_3D180_UPDOWN the 360 3D one. Unlisted types give null, so nothing is
     * sent; an out-of-range ordinal from MovieType() throws.
     */
    private VRScreenType parseScreenType() {
        VRScreenType screenType = null;
        MovieType type =  MovieType.values()[MovieType()];
        switch (type) {
            case PVR_MOVIE_2D:
            case PVR_MOVIE_3D:
            case PVR_MOVIE_3D_UPDOWN:
            case PVR_MOVIE_3D_RIGHTLEFT:
            case PVR_MOVIE_3D_DOWNUP:
                screenType = VRScreenType.SCREEN_TYPE_3D_VEDIO_PLAYER;
                break;
            case PVR_MOVIE_360:
            case PVR_MOVIE_180:
                screenType = VRScreenType.SCREEN_TYPE_360_VEDIO_PLAYER;
                break;
            case PVR_MOVIE_3D180_UPDOWN:
            case PVR_MOVIE_3D180_DOWNUP:
            case PVR_MOVIE_3D180_LEFTRIGHT:
            case PVR_MOVIE_3D180_RIGHTLEFT:
            case PVR_MOVIE_DOWNUP:
            case PVR_MOVIE_UPDOWN:
            case PVR_MOVIE_LEFTRIGHT:
            case PVR_MOVIE_RIGHTLEFT:
                screenType = VRScreenType.SCREEN_TYPE_3603D_VEDIO_PLAYER;
                break;
            default:
                break;
        }
        return screenType;
    }

    public String getSupportAndCurrentPlayResolutions() {
        // Returns an empty string, and the setters below do nothing, while the player is missing.
        if (easyMovieTexture == null) {
            return "";
        } else {
            return easyMovieTexture.getSupportAndCurrentPlayResolutions();
        }
    }

    public void setPlayVideoResolution(int index) {
        if (easyMovieTexture != null) {
            easyMovieTexture.setPlayVideoResolution(index);
        }
    }

    public void setVideoCodecType(int codecTypeIndex) {
        if (easyMovieTexture != null) {
            easyMovieTexture.setVideoCodecType(codecTypeIndex);
        }
    }

    public int getVideoCodecType() {
        if (easyMovieTexture == null) {
            // Reports PVR_CODEC_AUTO when there is no player.
            return CodecType.PVR_CODEC_AUTO.getIndex();
        } else {
            return easyMovieTexture.getVideoCodecType();
        }
    }

    /**
     * The ISendUnityMessage callback used by EasyMovieTexture; messages are dropped while no Unity
     * object is registered.
     */
    @Override
    public void SendMessageToUnity(String className, String param) {
        if (unityInputManager != null) {
            UnityPlayer.UnitySendMessage(unityInputManager, className, param);
        }
    }

    /**
     * From here on, most methods forward straight to easyMovieTexture without null checks; this
     * relies on onCreate having set it.
     */
    public int InitNative() {
        return easyMovieTexture.InitNative(easyMovieTexture);
    }

    public void SetUnityActivity() {
        easyMovieTexture.SetUnityActivity();
    }

    public void InitJniManager() {
        easyMovieTexture.InitJniManager();
    }

    public void SetWindowSize(){
        easyMovieTexture.SetWindowSize();
    }

    public void SetUnityTexture(int unityTexture) {
        easyMovieTexture.SetUnityTexture(unityTexture);
    }

    public void SetUnityReady(){
        easyMovieTexture.SetUnityReady();
    }

    public void SetUnityDestory(){
        easyMovieTexture.SetUnityDestory();
    }

    public boolean isFrameUpdated() {
        return easyMovieTexture.isFrameUpdated();
    }

    public void UpdateVideoTexture() {
        easyMovieTexture.UpdateVideoTexture();
    }

    public boolean hasPrevEpisode() {
        return easyMovieTexture.hasPrevEpisode();
    }

    public void playPrevEpisode() {
        easyMovieTexture.playPrevEpisode();
    }

    private boolean hasNextEpisode() {
        return easyMovieTexture.hasNextEpisode();
    }

    public void playNextEpisode() {
        easyMovieTexture.playNextEpisode();
    }

    public void playOnlineEpisode(int index) {
        easyMovieTexture.playOnlineEpisode(index);
    }

    public void Play(){
        easyMovieTexture.Play();
    }

    public void Pause(){
        easyMovieTexture.Pause();
    }

    public void SetSeekPosition(int position){
        easyMovieTexture.SetSeekPosition(position);
    }

    public void Rewind() {
        easyMovieTexture.Rewind();
    }

    public void FastForward() {
        easyMovieTexture.FastForward();
    }

    public void ResetVideoPlayer() {
        easyMovieTexture.resetVideoPlayer();
    }

    public boolean EndReached() {
        return easyMovieTexture.isEndReached();
    }

    public boolean RetryPlay(){
        return easyMovieTexture.retryPlay();
    }

    public void AllowPlay(){
        easyMovieTexture.allowPlay();
    }

    public boolean UNAllowPlay(){
        return easyMovieTexture.unallowPlay();
    }

    public String Title(){
        return easyMovieTexture.Title();
    }

    /**
     * Returns the ordinal that parseScreenType converts with MovieType.values().
     */
    public int MovieType(){
        return easyMovieTexture.MovieType();
    }

    public int MediaType(){
        return easyMovieTexture.MediaType();
    }

    public boolean isLocalVideo() {
        return easyMovieTexture.isLocalVideo();
    }

    public boolean isStyleCanChange() {
        return easyMovieTexture.isStyleCanChange();
    }

    public String getEpisodesTitles() {
        return easyMovieTexture.getEpisodesTitles();
    }

    /**
     * Returns the player's current model as text from getPlayerModel.
     */
    public String getHistoryModel() {
        return easyMovieTexture.getPlayerModel();
    }

    public String getSmartFormat() {
        return easyMovieTexture.getSmartFormat();
    }

    public String getVideoSource() {
        return easyMovieTexture.getVideoSource();
    }

    public void refreshPhoto() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://"+ Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"DCIM");
        intent.setData(uri);
        sendBroadcast(intent);
    }

    public int getLockNum() {
        return easyMovieTexture.getLockNum();
    }

    public void updateFavouriteList() {
        // These three methods only set a flag in the settings store; the lists themselves are not
        // touched here.
        DatabaseManager.getSettingDao(this).putBoolean("KEY_UPDATE_FAVOURITE_LIST_RESOLUTION", true);
    }

    public void updateHistoryList() {
        DatabaseManager.getSettingDao(this).putBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", true);
    }

    public void updateLocalVideoList() {
        DatabaseManager.getSettingDao(this).putBoolean("KEY_UPDATE_LOCAL_VIDEO_LIST_RESOLUTION", true);
    }
}
