/*
 * Connects a Unity VR front end to Android: Unity calls this activity's public methods for device
 * state, media lookup, playback, downloads and app launching, and the activity sends events back
 * through UnityPlayer.UnitySendMessage to named scene objects. onCreate chooses a display profile
 * from another package's preference file and registers broadcast receivers for the lark sensor and
 * volume, Wi-Fi, time, Bluetooth, battery, locale and media scan events. It also binds the
 * download service, and onDestroy unregisters and unbinds all of these. Static fields hold the
 * current scene code (mActionType), a back-navigation stack of scene codes, the play attributes
 * and the user info, and both static and instance methods share them. Key presses and sensor
 * broadcasts become negative message codes on messageHandler, which moves axisState for GetAxis to
 * consume or drives the menu, touch, back and brightness actions.
 */
package com.quasavex.unitylib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.vrtoolkit.cardboard.plugins.unity.UnityCardboardActivity;
import com.google.vrtoolkit.cardboard.y;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasavex.aidl.DownloadMission;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.tools.profile.DeviceProfile;
import com.quasavex.tools.profile.QuasaVexProfile;
import com.quasavex.unitylib.common.MediaSourceDectector;
import com.quasavex.unitylib.database.PicoWingDatabase.T_VERSION;
import com.quasavex.unitylib.database.WingConstant;
import com.quasavex.unitylib.event.EventManager;
import com.quasavex.unitylib.manager.BrightnessManager;
import com.quasavex.unitylib.manager.DownloadMovieDBManager;
import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.manager.HistoryMovieDBManager;
import com.quasavex.unitylib.manager.VersionUpdateDBManager;
import com.quasavex.unitylib.manager.VersionUpdateManager;
import com.quasavex.unitylib.manager.VideoLoadManager;
import com.quasavex.unitylib.model.AxisState;
import com.quasavex.unitylib.model.VersionDataModel;
import com.quasavex.unitylib.picture.FileGetUtil;
import com.quasavex.unitylib.picture.JsonUtil;
import com.quasavex.unitylib.scanfile.ScanfileIntentService;
import com.quasavex.unitylib.util.JsonUtils;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.download.DownloadManagerService;
import com.quasavex.wing.game.GameUtils;
import com.quasavex.wing.lark.LarkStatus;
import com.quasavex.wing.model.MovieDownloadDetail;
import com.quasavex.wing.model.MovieHistoryDetail;
import com.quasavex.wing.startup.VRHomeReLauncherActivity;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.wasu.common.WasuPlayUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * 此类用于管理PicoVR_Lib端与Unity游戏端交互操作
 */
public class UnityActivity extends UnityCardboardActivity {
    /**
     * Static handle to the live instance. It is set first in onCreate and cleared in onDestroy,
     * and the static senders and several callbacks check it for null so that they skip Unity calls
     * while no instance exists.
     */
    public static Activity unityActivity = null;

    /*********************** QuasaVex : class ****************************/
    public BrightnessManager brightMangager;
    private GameDBManager gameDataManager;
    public VersionUpdateManager versionUpdateManager;
    public VideoLoadManager mVideoLoadManager;
    public static final String TAG = "LibUnityQuasaVex";
    public static final int GAME_STATE_NOT_DOWNLOAD = 1;
    public static final int GAME_STATE_DOWNLOADED_NOT_INSTALLED = 2;
    public static final int GAME_STATE_INSTALLED = 3;
    public static final int GAME_STATE_NEED_UPDATE = 4;
    public static final int GAME_STATE_FORCE_UPDATE = 5;

    /*********************** QuasaVex : Action ****************************/
    public static final int ACTION_LAUNCHER = 0;
    /**
     * Scene codes kept in mActionType and on actionStack. The receivers below test some of them by
     * raw number (0, 5, 6, 8, 90), so renumbering a scene also means changing those checks.
     */
    public static final int ACTION_VEDIO_PLAYER = 1;
    public static final int ACTION_VEDIO_LIST = 2;
    public static final int ACTION_VEDIO_360PLAYER = 3;
    public static final int ACTION_GAMES = 4;
    public static final int ACTION_MUSIC_LIST = 5;
    public static final int ACTION_MUSIC_PLAYER = 6;
    public static final int ACTION_PERSONAL_CENTER = 7;
    public static final int ACTION_PIC_LIST = 8;
    public static final int ACTION_PIC_PLAYER = 9;
    public static final int ACTION_PIC_360PLAYER = 10;
    public static final int ACTION_APPS = 11;

    /**
     * Settings is numbered apart from the 0 to 11 range. startSettings compares against it so that
     * settings is not opened from itself.
     */
    public static final int ACTION_SETTINGS = 90;
    /************************* Hander *******************************/
    /**
     * 交互操作相关Action Intent参数定义
     */
    private String actionPrefix = "quasavex.intent.action.";

    public static Intent mainIntent = null;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * run on the main looper, and only negative codes are acted on. -10 and -11 set the horizontal
     * axis from the orientation in arg1, -20 and -21 clear both axes and open the menu or send a
     * touch, -30 goes back one scene, and -90 applies the brightness in arg1. Any other code,
     * including the -99 sent by larkReceiver, only reaches the base handler.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 0) {
                int temp = 0;
                switch (msg.what) {
                    case -10:
                        // -10 and -11 mirror each other. In portrait (1), -10 gives +1 and -11
                        // gives -1, and in landscape (2) the signs swap. Any other arg1 leaves the
                        // axis as it was.
                        if (msg.arg1 == 1) {
                            axisState.horizontal = 1;
                        } else if (msg.arg1 == 2) {
                            axisState.horizontal = -1;
                        }
                        break;
                    case -11:
                        if (msg.arg1 == 1) {
                            axisState.horizontal = -1;
                        } else if (msg.arg1 == 2) {
                            axisState.horizontal = 1;
                        }
                        break;
                    case -20:
                        // Both axes are zeroed so that GetAxis reports no pending movement once
                        // the menu panel or touch action takes over.
                        axisState.vertical = 0;
                        axisState.horizontal = 0;
                        UnityPlayer.UnitySendMessage("Canvas", "ShowMenuPanel", "");
                        break;
                    case -21:
                        axisState.vertical = 0;
                        axisState.horizontal = 0;
                        UnityPlayer.UnitySendMessage("Canvas", "DoOnTouch", "");
                        break;
                    case -30:
                        // Back is skipped when no instance is alive. This handler already runs on
                        // the main thread, where runOnUiThread runs the Runnable at once instead
                        // of posting it.
                        if (unityActivity == null) {
                            return;
                        }
                        unityActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                backToLastAction();
                            }
                        });
                        break;
                    case -90:
                        // arg1 carries the value given to setBrightness, which is handed to the
                        // brightness manager unchanged.
                        temp = msg.arg1;
                        brightMangager.setBrightness(temp);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 横纵向数据管理
     */
    AxisState axisState;
    // 视频资源管理相关Uri
    public static Uri mVideoPlayerUri = null;
    /**
     * The string play attributes use "unknown" as their unset value. resetPlayAttr restores it,
     * and is3DVideo treats a video type of "unknown" as a request to run detection.
     */
    public static String mPlayUriType = "unknown";
    public static String mVideoType = "unknown";
    public static String mVideowidth = "unknown";
    public static String mVideoHeigth = "unknown";
    public static String mPlayVideName = "unknown";
    public static Uri mPicturePlayerUri = null;
    /**
     * The current scene code. sendSceneMessage writes it, and the receivers read it to pick which
     * Unity objects to update. onDestroy sets it back to 0, the launcher.
     */
    public static int mActionType = 0;
    public static boolean canBackMainPage = false;

    /***********************  user **********************************/
    public static String[] userInfo = new String[12];
    /********************** ImageLoader ************************************/
    private ImageLoader imageLoader = WingApp.getInstance().imageLoader;
    /**
     * Texture names created on the Unity side and handed over by getVideoTextureIdFromUnity.
     * drawVideoIcon indexes into it, so it must be set first and hold at least two pages' worth of
     * entries.
     */
    int[] textureIds;

    /************************* bind DownLoad server *******************************/
    private ServiceConnection bindServiceConnection = new ServiceConnection() {
        // Runs once the bindService call in onCreate completes, and downloadService is null until
        // then. On connect, the object showing download info for the current scene is told to
        // refresh: the online panel for scene 11, the canvas for the launcher scene 0.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            downloadService = IDownLoad.Stub.asInterface(binder);
            if (mActionType == 11) {
                UnityPlayer.UnitySendMessage("OnlinePanelManager", "RefreshDownloadInfo", "");
            } else if (mActionType == 0) {
                UnityPlayer.UnitySendMessage("Canvas", "RefreshDownloadInfo", "");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Remote download proxy. Each mission method below calls it directly, so those methods need
     * the binding to have connected first.
     */
    private IDownLoad downloadService;
    /****************************** volume*******************************/
    long lastVolumeTime;
    /**
     * lastVolumeTime and isVolumeChanging are shared between volumeReceiver on the main thread and
     * the debounce thread it starts.
     */
    boolean isVolumeChanging = false;
    /**
     * The machine profile index read in onCreate, normally 0 to 6. The value 1 also gates the wake
     * lock in onResume and exiting in canExit.
     */
    public int whichSelect = 0;
    int actionCount = 0;
    /****************************** time ********************************/
    boolean isTimeTicking = false;
    /****************************** lark *********************************/
    private Handler eventHandler = new Handler() {
        // Handed to EventManager in onCreate. It handles nothing itself and only passes each
        // message to the base handler.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Unity reads these back through the getters near the end, and updateVideoPlayedTimeToDB
     * passes mMediumId to pick the history row it updates.
     */
    public static String mMediumId;
    public static String mMediumItemId;
    public static long mPlayedTime;
    public static long mPlayedTimeFor360;
    boolean isPsensorActive = false;
    /**
     * Back-navigation stack of scene codes, holding Integers in a raw Stack. onResume seeds it
     * with ACTION_LAUNCHER when it is empty. addActionToStack keeps each code on it at most once.
     */
    private static Stack actionStack = new Stack();
    /******************************** wifi *******************************/
    boolean isWifiReceiving = false;
    /**
     * Set in onCreate from the stored flag, and true only when that flag parses to 1.
     */
    public boolean showSDKDrawPoint = false;
    /******************************** unity receive object *******************************/
    String unityReceiveObjectName = "";
    String unityReceiveSettingsObjectName = "";

    /***********************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else because getWingSP and the managers below are given this
        // static reference.
        unityActivity = this;

        // Optics version 1 takes the lens profile and ignores the stored machine selection.
        // Otherwise the selection stored by the other package picks the profile. In both cases the
        // profile is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        if (1 == getDefaulyOpticsVersion()) {
            y.b(false);
            QuasaVexProfile.setProfile(DeviceProfile.OPTICS_LENS);
        } else {
            try {
                // getWingSP defaults to "0", so a missing key reads as 0 here. Any exception in
                // this block, such as a non-numeric value or a failure to open the other package's
                // preferences, falls back to the default profile.
                int a3 = Integer.parseInt(getWingSP(unityActivity, "com.quasavex.wing", "com.quasavex.wing.cit", "showSDKDrawPoint"));
                showSDKDrawPoint = (a3 == 1);
                y.b(showSDKDrawPoint);

                String temp = getWingSP(unityActivity, "com.quasavex.wing", "com.quasavex.wing.machine", "whichSelect");
                whichSelect = Integer.parseInt(temp);
                // Codes 0 to 6 map to DEFAULT and MACHINE_1 through MACHINE_6, and any other
                // number also gets DEFAULT. whichSelect keeps the raw number even when it is out
                // of that range.
                switch (whichSelect) {
                    case 0:
                        QuasaVexProfile.setProfile(DeviceProfile.DEFAULT);
                        break;
                    case 1:
                        QuasaVexProfile.setProfile(DeviceProfile.MACHINE_1);
                        break;
                    case 2:
                        QuasaVexProfile.setProfile(DeviceProfile.MACHINE_2);
                        break;
                    case 3:
                        QuasaVexProfile.setProfile(DeviceProfile.MACHINE_3);
                        break;
                    case 4:
                        QuasaVexProfile.setProfile(DeviceProfile.MACHINE_4);
                        break;
                    case 5:
                        QuasaVexProfile.setProfile(DeviceProfile.MACHINE_5);
                        break;
                    case 6:
                        QuasaVexProfile.setProfile(DeviceProfile.MACHINE_6);
                        break;
                    default:
                        QuasaVexProfile.setProfile(DeviceProfile.DEFAULT);
                        break;
                }
            } catch (Exception e) {
                QuasaVexProfile.setProfile(DeviceProfile.DEFAULT);
            }
        }

        super.onCreate(savedInstanceState);

        // The managers are built after super.onCreate, and the update manager is given the
        // installed version name.
        versionUpdateManager = new VersionUpdateManager(unityActivity, getVersionName());
        mVideoLoadManager = new VideoLoadManager(unityActivity);
        brightMangager = new BrightnessManager(unityActivity);
        gameDataManager = new GameDBManager(unityActivity);

        /********************************lark*****************************************/
        IntentFilter larkIntentFilter = new IntentFilter();
        // Besides the lark sensor and volume broadcasts, this receiver listens for Bluetooth ACL
        // connections so that Unity can react when a device links.
        larkIntentFilter.addAction("com.quasavex.lark.psensor");
        larkIntentFilter.addAction("com.quasavex.lark.volume");
        larkIntentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        registerReceiver(larkReceiver, larkIntentFilter);
        /******************************wifi*****************************************/
        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // All four network actions feed the same receiver, which merges a burst of them into one
        // status update.
        registerReceiver(wifiReceiver, wifiIntentFilter);
        /******************************time*****************************************/
        IntentFilter timeIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is delivered each minute, and only to receivers registered in code.
        registerReceiver(timeReceiver, timeIntentFilter);
        /*****************************bluetooth****************************************/
        IntentFilter bluetoothIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, bluetoothIntentFilter);
        /************************************battery***********************************/
        IntentFilter battleryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery state at
        // once. batteryStatus and batteryPercent are therefore filled soon after start.
        registerReceiver(batteryReceiver, battleryIntentFilter);
        /**************************volume**********************************************/
        IntentFilter filter = new IntentFilter();
        // The volume action is matched by its raw string, and the receiver then keeps only music
        // stream changes.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
        /***************************locale**********************************************/
        IntentFilter localeIntentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeReceiver, localeIntentFilter);
        /***************************scanFile**********************************************/
        scanFileReceiver = new ScanFileReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Local scan broadcast. Its receiver tells the three local resource panels to rescan.
        intentFilter.addAction("android.intent.action.localscan");
        registerReceiver(scanFileReceiver, intentFilter);
        /****************************wakelock*********************************************/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The wake lock keeps the screen bright and wakes it when acquired. It is only created
        // here, then acquired in onResume and released in onPause.
        PowerManager pm = (PowerManager) unityActivity.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "larkPsensor");

        // Lets the analytics agent record uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(true);
        // axisState must exist before any key event arrives, since messageHandler writes it and
        // GetAxis reads it.
        axisState = new AxisState();
        EventManager.getInstance().handler = eventHandler;
        /**************************bind downservice*************************************/
        Intent intentService = new Intent();
        // BIND_AUTO_CREATE starts the download service if it is not running. The connection
        // callback then fills downloadService.
        intentService.setClass(this, DownloadManagerService.class);
        bindService(intentService, bindServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Static state is cleared first, so static senders see no instance and the next start
        // begins at the launcher scene.
        unityActivity = null;
        mainIntent = null;
        mVideoPlayerUri = null;
        mActionType = 0;
        // Each receiver registered in onCreate is unregistered here, so none of them outlives this
        // activity.
        if (larkReceiver != null) {
            unregisterReceiver(larkReceiver);
        }
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (volumeReceiver != null) {
            unregisterReceiver(volumeReceiver);
        }
        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
        }
        //  停止扫描媒体文件服务以及解绑扫描Action
        stopService(new Intent(this, ScanfileIntentService.class));
        if (scanFileReceiver != null) {
            unregisterReceiver(scanFileReceiver);
        }
        // 解绑下载服务
        unbindService(bindServiceConnection);
        if (bindServiceConnection != null) {
            bindServiceConnection = null;
        }
        super.onDestroy();
    }

    /******************** QuasaVex : bluetooth receiver *******************************************/
    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        // Reads the adapter's current state rather than the intent extra, then maps it to Unity's
        // codes: OFF 1, TURNING_ON 2, ON 3, TURNING_OFF 4, and anything else 0. getBluetoothStatus
        // returns the raw adapter constant instead.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                BluetoothManager bluetoothManager = (BluetoothManager) unityActivity.getSystemService(Context.BLUETOOTH_SERVICE);
                int bluetoothStatus = bluetoothManager.getAdapter().getState();
                switch (bluetoothStatus) {
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothStatus = 1;
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        bluetoothStatus = 2;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        bluetoothStatus = 3;
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bluetoothStatus = 4;
                        break;
                    default:
                        bluetoothStatus = 0;
                        break;
                }
                UnityPlayer.UnitySendMessage("SettingsCanvas", "SendBluetoothStatus", String.valueOf(bluetoothStatus));
            }
        }
    };
    /******************** QuasaVex : Receiver ： battery *******************************************/
    String batteryStatus = null;
    /**
     * Cached strings that getBatteryInfo joins. Both stay null until the first battery broadcast
     * arrives.
     */
    String batteryPercent = null;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Charging or full gives "1", and every other status gives "0".
                int batteryStatusInt = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                if (batteryStatusInt == BatteryManager.BATTERY_STATUS_CHARGING
                        || batteryStatusInt == BatteryManager.BATTERY_STATUS_FULL) {
                    batteryStatus = "1";
                } else {
                    batteryStatus = "0";
                }
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The percentage uses integer math and is then bucketed: up to 25 gives 0, 26 to
                // 50 gives 1, 51 to 75 gives 2, and above 75 gives 3. For example, level 37 of
                // scale 50 gives 3700 / 50 = 74, which is point 2.
                int batteryRemainingPower = level * 100 / scale;
                int batteryPoint = 0;
                if (batteryRemainingPower > 25 && batteryRemainingPower <= 50) {
                    batteryPoint = 1;
                } else if (batteryRemainingPower > 50 && batteryRemainingPower <= 75) {
                    batteryPoint = 2;
                } else if (batteryRemainingPower > 75) {
                    batteryPoint = 3;
                }
                batteryPercent = String.valueOf(batteryPoint);
            }
        }
    };
    /**************************** : local ********************************************/
    public BroadcastReceiver localeReceiver = new BroadcastReceiver() {

        // A locale change makes the settings canvas reload its language strings.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                UnityPlayer.UnitySendMessage("SettingsCanvas", "SetMultiLanguage", "");
            }
        }
    };
    /**************************** QuasaVex : Receiver ： volumn ********************************************/
    public BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the music stream counts. The default of -1 stands for an absent extra, which
            // matches no stream.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);

            if (streamType == AudioManager.STREAM_MUSIC) {
                // Each change restamps lastVolumeTime. Only the first change of a burst starts a
                // thread, which polls every 50 ms and sends one message once 1000 ms pass with no
                // further change. For example, changes at 0, 300 and 700 ms produce a single
                // message at about 1700 ms.
                lastVolumeTime = System.currentTimeMillis();
                if (!isVolumeChanging) {
                    isVolumeChanging = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (isVolumeChanging) {
                                if (System.currentTimeMillis() - lastVolumeTime >= 1000) {
                                    UnityPlayer.UnitySendMessage("SettingsCanvas", "SendVolumeMessage", "");
                                    isVolumeChanging = false;
                                } else {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }).start();
                }
            }
        }
    };
    /****************** QuasaVex : Receiver ： time ***********************************************/
    public BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        // Each minute the settings canvas refreshes its clock. In the picture list, settings,
        // launcher, music list and music player scenes (8, 90, 0, 5, 6), the canvas also gets the
        // battery string from getBatteryInfo, built on the UI thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                UnityPlayer.UnitySendMessage("SettingsCanvas", "SendTimeMessage", "");
                if (mActionType == 8 || mActionType == 90 || mActionType == 0
                        || mActionType == 5 || mActionType == 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String status = getBatteryInfo();
                            UnityPlayer.UnitySendMessage("Canvas", "SetBatteryInfo", status);
                        }
                    });
                }
            }
        }
    };
    /****************** QuasaVex : Receiver ： wifi ***********************************************/
    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        // The first event of a burst starts a thread that waits 2000 ms and then reads the Wi-Fi
        // state once. Events during that wait are dropped because isWifiReceiving is set. The flag
        // is cleared before the settings message, so the next event after that starts a new round.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((action.equals(WifiManager.RSSI_CHANGED_ACTION))
                    || (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
                    || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    || (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
                if (!isWifiReceiving) {
                    isWifiReceiving = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                if (mActionType == 8 || mActionType == 90 || mActionType == 0
                                        || mActionType == 5 || mActionType == 6) {
                                    // getWifiStatus gives 1 for a connected Wi-Fi network and 0
                                    // otherwise. The canvas only gets it in the scenes that show
                                    // the status bar.
                                    int status = getWifiStatus();
                                    UnityPlayer.UnitySendMessage("Canvas", "SetWifiInfo", String.valueOf(status));
                                }
                                isWifiReceiving = false;
                                UnityPlayer.UnitySendMessage("SettingsCanvas", "SendWifiMessage", "");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    };
    /************************** QuasaVex : LarkPlus ********************************************/
    boolean isLarkConnected;
    float axisVerticalX;
    float axisVerticalY;
    float axisHorizontalX;
    float axisHorizontalY;
    float axisPrevX;
    float axisPrevY;
    float touchPosX;
    float touchPosY;
    float touchPosZ;
    /**
     * Routes the lark sensor through messageHandler, sends lark volume straight to Unity, and
     * signals Bluetooth ACL connections. The target objects depend on the current scene.
     */
    private BroadcastReceiver larkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            int temp = 0;
            if (action == null) {
                return;
            }
            if (action.equals("com.quasavex.lark.psensor")) {
                // A proximity value of 0 is ignored. A value of 1 sends the back code -30, and any
                // other nonzero value sends the menu code -20.
                temp = intent.getIntExtra("proximity", 0);
                if (temp == 0) {
                    return;
                }
                isPsensorActive = true;
                messageHandler.sendEmptyMessage(temp == 1 ? -30 : -20);
            } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                // In the games scene (4), Unity gets a connected callback. In scenes 8, 90, 0, 5
                // and 6, the canvas is sent network status "2", a value getWifiStatus never
                // returns.
                messageHandler.sendEmptyMessage(-99);
                if (mActionType == 4) {
                    UnityPlayer.UnitySendMessage("Canvas", "BluetoothConnectedBack", "");
                } else if (mActionType == 8 || mActionType == 90 || mActionType == 0
                        || mActionType == 5 || mActionType == 6) {
                    UnityPlayer.UnitySendMessage("Canvas", "SetWifiInfo", String.valueOf(2));
                }
            } else if (action.equals("com.quasavex.lark.volume")) {
                // The lark volume value is forwarded unchanged. The music player scene (6) has its
                // own volume bar object, and every other scene uses the shared one.
                temp = intent.getIntExtra("volume", 0);
                if (mActionType == 6) {
                    UnityPlayer.UnitySendMessage("MusicBtnBox", "ChangeVolumeBar", String.valueOf(temp));
                } else {
                    UnityPlayer.UnitySendMessage("Volume", "ChangeVolumeBar", String.valueOf(temp));
                }
                UnityPlayer.UnitySendMessage("SettingsCanvas", "SendVolumeMessage", "");
            }
        }
    };

    /**************************** QuasaVex : Scanfile ********************************************/
    private ScanFileReceiver scanFileReceiver;

    /**
     * Tells the local picture, video and music panels to rescan when the local scan broadcast
     * arrives.
     */
    private class ScanFileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("android.intent.action.localscan")) {
                UnityPlayer.UnitySendMessage("LocalResourcePicture", "SubScanFile", "");
                UnityPlayer.UnitySendMessage("LocalResourceVideo", "SubScanFile", "");
                UnityPlayer.UnitySendMessage("LocalResourceMusic", "SubScanFile", "");
            }
        }
    }

    /************************* QuasaVex : Wakelock ********************/
    PowerManager.WakeLock wakeLock = null;

    /**
     * Fills a VersionDataModel for the update manager's task id with the new version name, URL,
     * checksum and the status code type. It then converts the model to ContentValues and updates
     * the version rows whose VersionTaskId equals that id. getVersionStatus reads the status back
     * through the same helper.
     */
    public void notifyNewVersion(String version, String url, long size, String md5, int type) {
        VersionUpdateManager versionUpdateManager = this.versionUpdateManager;
            VersionDataModel versionBean = new VersionDataModel(versionUpdateManager.versionDatabaseHelper.versionTaskId);
            // The row keeps the installed version's name; the version table has no size column.
            versionBean.versionName = getVersionName();
            versionBean.newVersionName = version;
            versionBean.downloadUrl = url;
            versionBean.fileMd5 = md5;
            versionBean.versionUpdateStatus = type;
            ContentValues values = VersionUpdateDBManager.toContentValues(versionBean);
            // UPDATE DB 写入数据
        VersionUpdateDBManager versionDatabaseHelper = versionUpdateManager.versionDatabaseHelper;
        int versionTaskId = versionUpdateManager.versionDatabaseHelper.versionTaskId;
        versionDatabaseHelper.contentResolver.update(
                T_VERSION.contentUri, values, "VersionTaskId = ?",
                new String[] { String.valueOf(versionTaskId) }
        );
    }

    /**
     * 获取版本更新状态
     */
    public int getVersionStatus() {
        // Returns the update status stored in the version row. notifyNewVersion writes this status
        // from its type argument.
        return this.versionUpdateManager.versionDatabaseHelper.getVersion().versionUpdateStatus;
    }

    /**
     * Scans images through FileGetUtil first, then builds gallery JSON from the folder names it
     * found. Returns null when no folder was found.
     */
    public String getImageDirList() {
        String imageDirList = null;
        FileGetUtil.scanImages(this);
        ArrayList imageDirs = FileGetUtil.getFolderNames();
        if (imageDirs.size() > 0) {
            imageDirList = JsonUtil.buildGalleryJson(imageDirs);
        }
        return imageDirList;
    }

    public String getImageList(String dirPath) {
        String imageList = null;
        if (dirPath == null || dirPath.equals("")) {
            Log.e(TAG, "getImageList-> dirPath is invalid !");
        }
        // Returns null when the folder yields a null or empty list. Otherwise the result is
        // gallery JSON built the same way as the folder list.
        ArrayList images = FileGetUtil.getFolderImages(dirPath);
        if (images != null && images.size() > 0) {
            imageList = JsonUtil.buildGalleryJson(images);
        }
        return imageList;
    }

    /**
     * Fills the twelve shared slots in a fixed order, from 0 (login status) to 11 (vip right). The
     * startActivityForUnity overloads copy the same slots into intent extras by these indices, so
     * both places must keep the same order.
     */
    public static void setUserInfo(String LoginStatus, String vip, String account,
                                   String UserId, String Token, String UserName, String PhoneNumber,
                                   String mail, String vipLevel, String points, String picture, String vipRight) {
        userInfo[0] = LoginStatus;
        userInfo[1] = vip;
        userInfo[2] = account;
        userInfo[3] = UserId;
        userInfo[4] = Token;
        userInfo[5] = UserName;
        userInfo[6] = PhoneNumber;
        userInfo[7] = mail;
        userInfo[8] = vipLevel;
        userInfo[9] = points;
        userInfo[10] = picture;
        userInfo[11] = vipRight;
    }

    public String queryAllGamesInDB() {
        return gameDataManager.getAllGamesJson();
    }

    /**
     * 通过包名获取游戏当前状态
     */
    public int getGameState(int gameId, String packageName, int ver, boolean isCommonGame) {
        new StringBuilder("getGameState gameid:").append(gameId).append(",packageName:").append(packageName)
                .append(",latestVersionCode:").append(ver);
       // Delegates to GameUtils, with this activity as the context, and returns the helper's state
       // code unchanged.
       return GameUtils.getGameStatus(gameId, packageName, this, ver, isCommonGame);
    }

    public int getBluetoothStatus() {
        // Returns the adapter's raw state constant, unlike the 1 to 4 codes that bluetoothReceiver
        // sends.
        return Integer.valueOf(BluetoothAdapter.getDefaultAdapter().getState());
    }

    public void OpenBluetooth() {
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    public void CloseBluetooth() {
        BluetoothAdapter.getDefaultAdapter().disable();
    }

    /**
     * Acts only when Wi-Fi is fully disabled, so nothing happens while it is enabling or
     * disabling. CloseWifi mirrors this for the fully enabled state.
     */
    public void OpenWifi() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void BrightnessSwitch(int value) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = value;
    }

    public int getBrightness() {
        return brightMangager.getBrightness();
    }

    public void CloseWifi() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * The scene code last set by sendSceneMessage, or 0 after onDestroy.
     */
    public int getCurrentAction() {
        return mActionType;
    }

    /**
     * 通过包名打开相应的已安装应用
     */
    public void openApplication(String packageName) {
        // A package with no launcher activity gives a null intent, and then nothing is started.
        PackageManager packageManager = getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
    }

    /************************* QuasaVex : send message ****************************************/
    public static void sendSceneMessage(int actionType) {
        // The scene code and the stack are updated even with no live instance; only the Unity
        // callback depends on unityActivity. Any exception from the Unity call is logged and
        // swallowed.
        mActionType = actionType;
        addActionToStack(actionType);
        try {
            if (unityActivity != null) {
                UnityPlayer.UnitySendMessage("SceneManager", "SceneChangeCallback", "");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed!", e);
        }
    }

    public static void sendCameraAction() {
        try {
            if (unityActivity != null) {
                UnityPlayer.UnitySendMessage("Camera", "doCameraAction", "");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed!", e);
        }
    }

    // 其他
    public String getVideoListJson(final String type) {
        // Starts the list fetch on a new thread with size "2" and returns null at once. The JSON
        // reaches Unity later, through the message sent by getPicoVideoList.
        Thread t1 = new Thread(new Runnable() {

            @Override
            public void run() {
                getPicoVideoList(type, "2");
            }
        });
        t1.start();
        return null;
    }

    public String getImageUriStringFromIntent() {
        String uriString = null;
        if (mPicturePlayerUri != null) {
            uriString = mPicturePlayerUri.toString();
        }
        return uriString;
    }

    public Uri getUriFromIntent() {
        return mVideoPlayerUri;
    }

    // 媒资信息
    public String getMovieCatorygid() {
        String mCategoryId = null;
        WingApp application = WingApp.getInstance();
        mCategoryId = application.text;
        new StringBuilder("application=").append(WingApp.getInstance());
        return mCategoryId;
    }

    /**
     * 获取入口Uri的Uri连接的绝对路径，主要是针对content格式
     */
    public static String getAbsolutePathFromUri(Context context, Uri uri,
                                                String selection, String[] selectionArgs) {
        // Queries only the DATA column and reads the first row. A null cursor or an empty result
        // gives null, and the cursor is closed in finally on every path.
        String path = null;
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                path = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public String getUriStringFromIntent() {
        String uriString = null;
        if (mVideoPlayerUri != null) {
            // A content URI is turned into the file path behind it and replaced by a file URI, but
            // only if that file exists. Otherwise null is returned and mVideoPlayerUri stays
            // unchanged. Once replaced, later calls return the stored file URI directly, and
            // non-content URIs are returned as they are.
            String scheme = mVideoPlayerUri.getScheme();
            if (scheme.equalsIgnoreCase("content")) {
                String path = getAbsolutePathFromUri(this, mVideoPlayerUri, null, null);
                Uri resolved = (path == null) ? null : getAvailableUriForVLC(path);
                if (resolved == null) {
                    return null;
                }
                mVideoPlayerUri = resolved;
            }
            new StringBuilder("uriString: ").append(mVideoPlayerUri.toString());
            uriString = mVideoPlayerUri.toString();
        }
        return uriString;
    }

    public Uri getAvailableUriForVLC(String videopath) {

        // Returns a file URI for the path only when the file exists, and null otherwise.
        File f = new File(videopath);
        Uri uri = Uri.fromFile(f);
        if (f.exists()) {
            return uri;
        }
        return null;
    }

    /**************************** QuasaVex : version *********************************************/
    public int getDefaulyOpticsVersion() {
        // Reads the integer meta-data Default_Optics_Version from the other package's manifest. If
        // that package is not installed, the result is 0. onCreate treats 1 as the lens optics.
        int id = 0;
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo("com.quasavex.wing",
                            PackageManager.GET_META_DATA);
            id = appInfo.metaData.getInt("Default_Optics_Version");
            return id;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return id;

    }

    public int getServerType() {
        int id = 0;
        // A missing key reads as "0", so the server type defaults to 0. A non-numeric stored value
        // makes parseInt throw to the caller.
        String newId = getWingSP(unityActivity, "com.quasavex.wing", "com.quasavex.wing.cit", "serverType");
        id = Integer.parseInt(newId);
        return id;
    }
    /**************************** QuasaVex : others *********************************************/

    public void addMediumHistory(String mediumId, String mediumItemId, String mediumItemName, String mediumItemDescription, String playUri, String playTime, String TotalTime, String categoryName, String mediumItemPic, String extra1, String extra2, String extra3) {
        // The history table keeps no description, category name or extras.
        MovieHistoryDetail dl = new MovieHistoryDetail();
        // The times must be numeric strings. If playTime fails to parse, duration is not parsed
        // either, and both keep the detail's defaults while the row is still saved.
        dl.mid = mediumId;
        dl.itemId = mediumItemId;
        dl.title = mediumItemName;
        dl.playUrl = playUri;
        try {
            dl.playTime = Integer.parseInt(playTime);
            dl.duration = Integer.parseInt(TotalTime);
        } catch (Exception e) {
            new StringBuilder("Integer.parseInt = ").append(e);
        }
        dl.imageLink = mediumItemPic;
        HistoryMovieDBManager.getInstance(this).saveDetail(dl);
    }

    public String getString(String name) {
        String s = null;
        // Look up a string resource by its name
        int strId = unityActivity.getResources().getIdentifier(name, "string", getPackageName());
        s = unityActivity.getString(strId);
        return s;
    }

    public boolean getNetState(Context context) {
        // True only when an active network exists and reports itself available. No active network
        // gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads one thumbnail into a texture Unity created. Textures are double-buffered by page:
     * even pages use slots 0 to pageSize-1, and odd pages use pageSize to 2*pageSize-1. With
     * pageSize 6, timDivide 13 is page 2, slot 1, so textureIds[1], and timDivide 8 is page 1,
     * slot 2, so textureIds[8]. The calling thread must have the GL context current.
     */
    public void drawVideoIcon(int timDivide, int pageSize, boolean isUrl, String imagePath, String desription) {
        if (imagePath != null) {
            int pageIndex = timDivide / pageSize;
            int rightNum = timDivide % pageSize;
            new StringBuilder().append("pageIndex = ").append(pageIndex).append(" idIndex= ").append(rightNum);
            checkGLError("before");
            if (pageIndex % 2 == 0) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[rightNum]);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[rightNum + pageSize]);
            }
            checkGLError("glBindTexture");
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20
                .GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20
                .GL_CLAMP_TO_EDGE);
            checkGLError("glTexParameterf");
            if (isUrl) {
                imagePath = "file://" + imagePath;
            }
            // The image loads synchronously and blocks the caller. A null bitmap leaves the bound
            // texture with its earlier contents.
            Bitmap bitmap = imageLoader.loadImageSync(imagePath);
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                checkGLError("gltexImage2D");
            }
        }
    }

    /**
     * glGetError returns and clears one error flag per call, so the loop drains every pending
     * error and logs each one with the step name.
     */
    public static void checkGLError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    public void getVideoTextureIdFromUnity(int[] temp) {
        // The caller's array is kept by reference, so later writes to it on the Unity side show
        // here too.
        textureIds = temp;
        for (int i = 0; i < textureIds.length; i++) {
            new StringBuilder().append("TextureIds generated in Unity is:").append(textureIds[i]);
        }
    }

    public String getDateTime() {
        // Gives hour and minute on a 24-hour clock in the default locale, e.g. 9:05 pm gives
        // "21:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);
        return time;
    }

    public void is3DVideo(final String uri, final int width, final int height) {
        // A known video type is answered at once from mVideoType. For "unknown", a new thread runs
        // the detector on the URI with the given size, stores "3DVideo" or "2DVideo", and reports
        // true or false to the cinema screen. Local plays reset the type to "unknown", so they go
        // through detection the first time.
        if (!mVideoType.equals("unknown")) {
            UnityPlayer.UnitySendMessage("cinema_screen_quad", "VideoTypeDetectorReceiver",
                    String.valueOf(mVideoType.equals("3DVideo")));
        } else {
            new Thread() {
                @Override
                public void run() {
                    String videoType = new MediaSourceDectector(uri).is3D(width, height) ? "3DVideo" : "2DVideo";
                    if (videoType != null) {
                        mVideoType = videoType;
                        UnityPlayer.UnitySendMessage("cinema_screen_quad",
                                "VideoTypeDetectorReceiver",
                                String.valueOf(mVideoType.equals("3DVideo")));
                    }
                }
            }.start();
        }
    }

    public int getWifiStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnect = (wifiNetworkInfo != null) ? wifiNetworkInfo.isConnected() : false;
        return wifiConnect ? 1 : 0;
    }

    public int getNetStatus() {
        // Returns -1 when there is no usable network, 1 for a connected Wi-Fi network, and 0 for
        // any other network, such as mobile data.
        if (getNetState(unityActivity)) {
            return getWifiStatus();
        }
        return -1;
    }

    public int getWifiLevel() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level = wifiInfo.getRssi();
        // RSSI is bucketed into 4 levels, 0 to 3.
        return WifiManager.calculateSignalLevel(level, 4);
    }

    public String getLanguage() {
        Locale locale = Locale.getDefault();
        // The language code of the default locale, e.g. "en" or "zh".
        return locale.getLanguage();
    }

    public String getPicoVideoList(final String category, final String size) {
        // Fetches on a background thread and always returns null. Unity gets the JSON through
        // GetVideoListJsonFromActivity only when the fetch gives a result and an instance is still
        // alive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = JsonUtils.getVideoList(category, size);
                String jsonStr = null;
                if (jsonObject != null) {

                    jsonStr = jsonObject.toString();
                    if (unityActivity != null) {
                        UnityPlayer.UnitySendMessage("OnlinePanelManager", "GetVideoListJsonFromActivity", jsonStr);
                    }
                }
            }
        }).start();
        return null;
    }

    // 保存Bitmap到SDCard最新截图
    public void saveBitmap(Bitmap b, String name) {
        Log.e(TAG, "保存图片");
        // Writes name.png into a fixed directory, deleting any existing file of that name first.
        // PNG is lossless, so the quality value 90 is ignored. Failures are only printed, and the
        // stream is closed in finally.
        String dirPath = "/sdcard/DCIM/CXY";
        File file = new File(dirPath, name + ".png");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**************************** QuasaVex : volume *******************************************/
    public int getVolume() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Converts the music stream volume to a 0 to 100 percentage. With a maximum of 15 and
        // current 7: 7 * (100 / 15) = 46.67, rounded to 47.
        int volume = Math.round((float) currentVolume * (100f / (float) maxVolume));
        return volume;
    }

    public void setVolume(int volume) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The inverse of getVolume, turning a percentage back into a stream step. With maximum 15
        // and 47: 15 / 100 * 47 = 7.05, rounded to 7, so the round trip returns the same step.
        // Flags 0 shows no volume UI and plays no sound.
        int finalVolume = Math.round((float) maxVolume / 100 * volume);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, finalVolume, 0);
    }

    public void setBrightness(int temp) {
        // Goes through messageHandler with code -90, so the brightness manager is called on the
        // main thread whichever thread Unity calls from.
        Message message = new Message();
        message.what = -90;
        message.arg1 = temp;
        messageHandler.sendMessage(message);
    }

    public int getLarkVolume() {
        return LarkStatus.volume;
    }

    /**************************** QuasaVex : url/play *******************************************/

    public String getHuaShuVideoRealPlayURL(String superCode, String programCode, String localIp, String userId) {
        // Returns null when the play helper throws, and the exception is logged. It uses the
        // application context, so the helper does not hold this activity.
        String realPlayURL = null;
        Context context = getApplicationContext();
        try {
            realPlayURL = WasuPlayUtil.getInstance(context).getRealPlayUrl(superCode, programCode, localIp, userId);
        } catch (Exception e) {
            Log.e(TAG, "getHuaShuVideoRealPlayURL : " + e.toString());
        }
        return realPlayURL;
    }

    public void exitFromPico() {
        if (canExit()) {
            this.finish();
        }
    }

    public void startScanFile() {
        // Starts the scan service, which onDestroy stops.
        Intent i = new Intent(this, ScanfileIntentService.class);
        startService(i);
    }

    public void startSettings() {

        // Nothing happens when settings is already the scene. The type extra is false only when
        // the launcher is on the stack and the current scene is the video or 360 video player.
        // Stack.search returns a 1-based position or -1, so >= 0 means present.
        if (mActionType == ACTION_SETTINGS) {
            return;
        }
        String action = actionPrefix + "settings";
        Intent intent = new Intent(action);
        if (actionStack != null && actionStack.search(ACTION_LAUNCHER) >= 0
                && (mActionType == ACTION_VEDIO_PLAYER || mActionType == ACTION_VEDIO_360PLAYER)) {
            intent.putExtra("type", false);
        } else {
            intent.putExtra("type", true);
        }
        startActivity(intent);
    }

    /********************************** page ***************************************************/
    public static void resetStack() {
        // Empties the stack. The next onResume puts ACTION_LAUNCHER back because the stack is
        // empty.
        actionStack.clear();
    }

    public static void addActionToStack(int action) {
        // Worked example, with the stack listed bottom first: from [0, 2, 1], adding 2 pops 1 and
        // gives [0, 2], and adding 4 then pushes and gives [0, 2, 4]. The peek loop always stops,
        // because search has shown the action is present.
        int result = actionStack.search(action);
        if (result != -1) {
            // 处理多次在同一个界面与子界面的切代码，
            // 当点击已存在的界面是 将其上（后进入）的所有界面清除
            while (!((Integer) actionStack.peek()).equals(action)) {
                actionStack.pop();
            }
        } else {
            actionStack.push(action);
        }
        stackToString();
    }

    public static int getTopStack() {
        // Throws EmptyStackException on an empty stack, for example right after resetStack and
        // before the next onResume.
        return (Integer) actionStack.peek();
    }

    public static void stackToString() {
        Iterator iterator = actionStack.iterator();
        while (iterator.hasNext()) {
            Integer element = (Integer) iterator.next();
            element.intValue();
        }
    }

    /**
     * Exit is blocked only when all four conditions hold: launcher scene, machine selection 1,
     * wake lock held, and stored lark status 2. Every other combination allows it.
     */
    public boolean canExit() {
        return !(mActionType == ACTION_LAUNCHER
                && whichSelect == 1
                && wakeLock.isHeld()
                && getLarkStatus("larkStatus") == 2);
    }

    /**
     * Pops the current scene. An emptied stack ends the activity through exitFromPico, and
     * otherwise the new top becomes the scene. sendSceneMessage pushes that top again, but
     * addActionToStack finds it already on top and leaves the stack alone. For example, [0, 2, 4]
     * becomes [0, 2] with scene 2.
     */
    public void backToLastAction() {
        if (actionStack.isEmpty()) {
            return;
        }
        new StringBuilder().append(actionStack.peek()).append(" is poped !");
        actionStack.pop();
        if (actionStack.isEmpty()) {
            exitFromPico();
        } else {
            sendSceneMessage((Integer) actionStack.peek());
        }
    }

    public void backToHome() {
        Intent intent = new Intent();
        intent.setClass(unityActivity, VRHomeReLauncherActivity.class);
        startActivity(intent);
    }

    public String getVersionName() {
        // Falls back to "1.0" if the package info cannot be read.
        String incremental;
        try {
            incremental = unityActivity.getPackageManager()
                    .getPackageInfo(unityActivity.getPackageName(), 0).versionName;
            return incremental;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0";
    }

    /**************************** QuasaVex : lark\view\render *******************************************/
    public boolean getNativeDistortionCorrection() {
        return true;
    }

    /**
     * Reads and consumes the pending axis value. A value beyond ±1 returns ±1 and moves one step
     * toward zero, and any other value is returned and cleared. For example, horizontal 3 yields
     * 1, 1, 1 and then 0 over four calls. Any non-null input other than "Horizontal" reads the
     * vertical axis.
     */
    public float GetAxis(String input) {
        float value = 1;
        if (input == null) {
            return 0;
        }
        if (input.equals("Horizontal")) {
            value = axisState.horizontal;
            if (value > 1) {
                axisState.horizontal -= 1;
                return 1;
            } else if (value < -1) {
                axisState.horizontal = axisState.horizontal + 1;
                return -1;
            }
            axisState.horizontal = 0;
            return value;
        } else {
            value = (axisState.vertical);
            if (value > 1) {
                axisState.vertical -= 1;
                return 1;
            } else if (value < -1) {
                axisState.vertical = axisState.vertical + 1;
                return -1;
            }
            axisState.vertical = 0;
            return value;
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Call superclass implementation
        return super.dispatchGenericMotionEvent(ev);
    }

    /**************************** QuasaVex : PicoVideo 360 *******************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Numpad 7 and 8 nudge the horizontal axis, numpad 2 sends touch, menu opens the menu panel,
     * and F1 goes back. Every key still reaches the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_7:
                // arg1 is the screen's orientation (1 portrait, 2 landscape), which sets the axis' direction.
                messageHandler.obtainMessage(-10, getResources().getConfiguration().orientation, 0).sendToTarget();
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                messageHandler.obtainMessage(-11, getResources().getConfiguration().orientation, 0).sendToTarget();
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                messageHandler.sendEmptyMessage(-21);
                break;
            case KeyEvent.KEYCODE_MENU:
                messageHandler.sendEmptyMessage(-20);
                break;
            case KeyEvent.KEYCODE_F1:
                messageHandler.sendEmptyMessage(-30);
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // Releases the lock taken in onResume, so the screen can sleep while the activity is not
        // in front.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeds the back stack with the launcher, so backToLastAction and getTopStack have an
        // entry to work on.
        if (actionStack.isEmpty()) {
            actionStack.push(ACTION_LAUNCHER);
        }
        MobclickAgent.onResume(this);

        // The lock is only acquired when not held, so its reference count stays at one and the
        // single release in onPause frees it. With machine selection 1, it is taken only if the
        // stored psensor value (default "1") is 0 and the lark status is 2. Other selections
        // always take it.
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                if (whichSelect == 1) {
                    if (getLarkStatus("psensor", "1") == 0
                            && getLarkStatus("larkStatus") == 2) {
                        wakeLock.acquire();
                    }
                } else {
                    wakeLock.acquire();
                }
            }
        }
    }

    /********************************* COMMON **********************************************/

    public boolean editWingSP(Context context, String packageName, String fileName, String key, String value) {
        // Opens the other package's context with CONTEXT_IGNORE_SECURITY to write into its
        // preference file. MODE_MULTI_PROCESS makes the file be reread across processes. commit
        // writes synchronously and returns whether it succeeded.
        Context remoteMyContext = null;
        if (context != null) {
            try {
                remoteMyContext = context.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sp = remoteMyContext.
                getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String getWingSP(Context context, String packageName, String fileName, String key) {
        // With "0" as the default, callers that parse the result read a missing key as 0.
        return getWingSP(context, packageName, fileName, key, "0");
    }

    public String getWingSP(Context context, String packageName, String fileName, String key, String defValue) {

        // Reads a string from another package's preference file through that package's context. An
        // absent key returns defValue.
        Context remoteMyContext = null;
        if (context != null) {
            try {
                remoteMyContext = context.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences spLanguage = remoteMyContext.
                getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String returnValue = spLanguage.getString(key, defValue);
        return returnValue;
    }

    public String readValueFromSharedPreference(String key, String defValue) {
        // Unlike getWingSP, these two use this app's own default preference file.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, defValue);
    }

    public boolean storeValueToSharedPreference(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /****************************QuasaVex： unity <-> lib  *********************************/
    public void startActivityForUnity( String action ) {
        // Builds the action from actionPrefix, e.g. "settings" gives
        // "quasavex.intent.action.settings", and starts it with no extras.
        String actionStr = actionPrefix + action;
        Intent intent = new Intent( actionStr );
        startActivity( intent );
    }


    /**
     * Starts a player activity inside this package for a remote or local URI. A null action, type
     * or uri, or an empty uri, returns false. Size and name go into the static play attributes
     * before branching, so they change even when no activity starts.
     */
    public boolean startActivityForUnity( String action, String uri, String type, String videoType, String videoWidth , String videoHeight, String videoName ) {

        if ( type == null  || uri == null || action == null ) {
            return false;
        }
        if( uri.equals( "" )) {
            return false;
        }
        mVideowidth = videoWidth;
        mVideoHeigth = videoHeight;
        mPlayVideName = videoName;
        new StringBuilder().append("startActivityForUnity-> playUrl: ").append(uri).append(" type: ").append(type);

        // Remote types keep the given video type unless it is null or "unknown", in which case it
        // becomes "2DVideo".
        if( !type.equals( "local" ) ) {
            Uri playUri = Uri.parse( uri );
            String actionStr = actionPrefix + action;
            Intent newIntent = new Intent( actionStr );
            mPlayUriType = type;
            if(videoType != null && !videoType.equals("unknown")) {
                mVideoType = videoType;
            } else {
                mVideoType = "2DVideo";
            }
            newIntent.putExtra( "uri", playUri.toString() );
            newIntent.putExtra( "PlayUriType", mPlayUriType );
            newIntent.putExtra( "VideoType", mVideoType );
            newIntent.putExtra( "Videowidth", mVideowidth );
            newIntent.putExtra( "VideoHeigth", mVideoHeigth );
            newIntent.putExtra( "PlayVideName" , mPlayVideName);
            // Limiting the intent to this package makes the action resolve only to this app's own
            // activities.
            newIntent.setPackage(getPackageName());
            // The user slots go out under the same names setUserInfo took them as.
            newIntent.putExtra("LoginStatus", userInfo[0]);
            newIntent.putExtra("vip", userInfo[1]);
            newIntent.putExtra("account", userInfo[2]);
            newIntent.putExtra("UserId", userInfo[3]);
            newIntent.putExtra("Token", userInfo[4]);
            newIntent.putExtra("UserName", userInfo[5]);
            newIntent.putExtra("PhoneNumber", userInfo[6]);
            newIntent.putExtra("mail", userInfo[7]);
            newIntent.putExtra("vipLevel", userInfo[8]);
            newIntent.putExtra("points", userInfo[9]);
            newIntent.putExtra("picture", userInfo[10]);
            newIntent.putExtra("vipRight", userInfo[11]);
            startActivity(newIntent);
            return true;
        } else if ( type.equals( "local" ) ) {
            File mFile = new File( uri );
            if ( mFile.exists() ) {

                Uri playUri = Uri.fromFile(mFile);
                getMimeType( mFile );
                String actionStr = actionPrefix + action;
                Intent newIntent = new Intent( actionStr );
                mPlayUriType = "local";
                mVideoType = "unknown";
                newIntent.putExtra( "PlayUriType", mPlayUriType  );
                newIntent.putExtra( "VideoType", mVideoType );
                newIntent.putExtra( "Videowidth", mVideowidth );
                newIntent.putExtra( "VideoHeigth", mVideoHeigth );
                newIntent.putExtra( "PlayVideName" , mPlayVideName);
                newIntent.putExtra("LoginStatus", userInfo[0]);
                newIntent.putExtra("vip", userInfo[1]);
                newIntent.putExtra("account", userInfo[2]);
                newIntent.putExtra("UserId", userInfo[3]);
                newIntent.putExtra("Token", userInfo[4]);
                newIntent.putExtra("UserName", userInfo[5]);
                newIntent.putExtra("PhoneNumber", userInfo[6]);
                newIntent.putExtra("mail", userInfo[7]);
                newIntent.putExtra("vipLevel", userInfo[8]);
                newIntent.putExtra("points", userInfo[9]);
                newIntent.putExtra("picture", userInfo[10]);
                newIntent.putExtra("vipRight", userInfo[11]);
                newIntent.putExtra("uri",playUri.toString());
                newIntent.setPackage(getPackageName());

                startActivity( newIntent );
                return true;
            }
        }
        return false;
    }

    /**
     * Works like the seven-argument form, but remote plays also carry the medium and item ids and
     * a PlayTime of 0. The local branch sends none of these three.
     */
    public boolean startActivityForUnity( String action, String mediumId, String mediumItemId, String uri, String type, String videoType, String videoWidth , String videoHeight, String videoName ) {

        if ( type == null  || uri == null || action == null ) {
            return false;
        }
        if( uri.equals( "" )) {
            return false;
        }
        mVideowidth = videoWidth;
        mVideoHeigth = videoHeight;
        mPlayVideName = videoName;
        new StringBuilder().append("startActivityForUnity-> playUrl: ").append(uri).append(" type: ").append(type);

        if( !type.equals( "local" ) ) {
            Uri playUri = Uri.parse( uri );
            String actionStr = actionPrefix + action;
            Intent newIntent = new Intent( actionStr );
            mPlayUriType = type;
            if(videoType != null && !videoType.equals("unknown")) {
                mVideoType = videoType;
            } else {
                mVideoType = "2DVideo";
            }
            newIntent.putExtra( "uri", playUri.toString() );
            newIntent.putExtra( "PlayUriType", mPlayUriType );
            newIntent.putExtra( "VideoType", mVideoType );
            newIntent.putExtra( "Videowidth", mVideowidth );
            newIntent.putExtra( "VideoHeigth", mVideoHeigth );
            newIntent.putExtra( "PlayVideName" , mPlayVideName);
            newIntent.putExtra("Mediumid", mediumId);
            newIntent.putExtra("Mediumitemid", mediumItemId);
            newIntent.putExtra("PlayTime", 0);
            newIntent.setPackage(getPackageName());
            newIntent.putExtra("LoginStatus", userInfo[0]);
            newIntent.putExtra("vip", userInfo[1]);
            newIntent.putExtra("account", userInfo[2]);
            newIntent.putExtra("UserId", userInfo[3]);
            newIntent.putExtra("Token", userInfo[4]);
            newIntent.putExtra("UserName", userInfo[5]);
            newIntent.putExtra("PhoneNumber", userInfo[6]);
            newIntent.putExtra("mail", userInfo[7]);
            newIntent.putExtra("vipLevel", userInfo[8]);
            newIntent.putExtra("points", userInfo[9]);
            newIntent.putExtra("picture", userInfo[10]);
            newIntent.putExtra("vipRight", userInfo[11]);
            startActivity(newIntent);
            return true;
        } else if ( type.equals( "local" ) ) {
            File mFile = new File( uri );
            if ( mFile.exists() ) {

                Uri playUri = Uri.fromFile(mFile);
                getMimeType( mFile );
                String actionStr = actionPrefix + action;
                Intent newIntent = new Intent( actionStr );
                mPlayUriType = "local";
                mVideoType = "unknown";
                newIntent.putExtra( "PlayUriType", mPlayUriType  );
                newIntent.putExtra( "VideoType", mVideoType );
                newIntent.putExtra( "Videowidth", mVideowidth );
                newIntent.putExtra( "VideoHeigth", mVideoHeigth );
                newIntent.putExtra( "PlayVideName" , mPlayVideName);
                newIntent.putExtra("LoginStatus", userInfo[0]);
                newIntent.putExtra("vip", userInfo[1]);
                newIntent.putExtra("account", userInfo[2]);
                newIntent.putExtra("UserId", userInfo[3]);
                newIntent.putExtra("Token", userInfo[4]);
                newIntent.putExtra("UserName", userInfo[5]);
                newIntent.putExtra("PhoneNumber", userInfo[6]);
                newIntent.putExtra("mail", userInfo[7]);
                newIntent.putExtra("vipLevel", userInfo[8]);
                newIntent.putExtra("points", userInfo[9]);
                newIntent.putExtra("picture", userInfo[10]);
                newIntent.putExtra("vipRight", userInfo[11]);
                newIntent.putExtra("uri",playUri.toString());
                newIntent.setPackage(getPackageName());

                startActivity( newIntent );
                return true;
            }
        }
        return false;
    }

    public boolean startActivityForUnity(String action, String uri, String type)
    {
        // Every play attribute defaults to "unknown", so a remote play gets the "2DVideo" type.
        return startActivityForUnity(action, uri, type, "unknown", "unknown", "unknown", "unknown");
    }

    // 取得播放的uri的文件类型
    public String[] getNowPlayUriAttr() {
        // The order is uri type, video type, width, height and name, matching the static fields.
        String[] playInfo = new String[5];
        playInfo[0] = mPlayUriType;
        playInfo[1] = mVideoType;
        playInfo[2] = mVideowidth;
        playInfo[3] = mVideoHeigth;
        playInfo[4] = mPlayVideName;
        return playInfo;
    }

    public void resetPlayAttr() {
        // Restores the unset marker, so the next is3DVideo call runs detection again.
        mPlayUriType = "unknown";
        mVideoType = "unknown";
        mVideowidth = "unknown";
        mVideoHeigth = "unknown";
        mPlayVideName = "unknown";
    }

    /**
     * Takes the text from the last dot onward, lowercased, and looks it up in the first column of
     * the table; the second column holds the MIME type. For example, "Movie.MP4" gives ".mp4". No
     * dot, or no match in the table, gives "error".
     */
    private static String getMimeType(File file) {

        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if ( dotIndex < 0 ) {
            Log.e( UnityActivity.TAG, "the dotIndex is less than zero !" );
            return "error";
        }
        String end = fileName.substring( dotIndex, fileName.length() ).toLowerCase();
        if ( end == "" ) {
            Log.e( UnityActivity.TAG, "the end is null !");
            return "error";
        }
        for ( int i = 0; i < WingConstant.extensionMimeTypes.length; i++ ) {
            if ( end.equals( WingConstant.extensionMimeTypes[i][0] ) ) {
                return WingConstant.extensionMimeTypes[i][1];
            }
        }
        Log.e( UnityActivity.TAG, "the type is not found in MIME_MapTable !" );
        return "error";
    }

    public String getMediumId() {
        return mMediumId;
    }

    public String getMediumItemId() {
        return mMediumItemId;
    }

    public long getPlayedTime() {
        return mPlayedTime;
    }

    public long getPlayedTimeFor360 () {
        return mPlayedTimeFor360;
    }

    public void updateVideoPlayedTimeToDB(int playTime) {
        // Only the PlayTime column is changed, in the history entry that mMediumId names.
        ContentValues values = new ContentValues();
        values.put("PlayTime", playTime);
        HistoryMovieDBManager.getInstance(this).updateDetail(mMediumId, values);
    }

    /*************************************************************/
    public boolean checkIfAppInstalled(String packageName) {
        // Scans every installed package and returns true if any package name matches exactly.
        boolean state = false;
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> apps = packageManager.getInstalledPackages(0);
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).packageName.equals(packageName)) {
                state = true;
            }
        }
        return state;
    }

    public void setUnityReceiveObjectName(String objectName) {
        unityReceiveObjectName = objectName;
    }

    public void setUnityReceiveSettingsObjectName(String objectName) {
        unityReceiveSettingsObjectName = objectName;
    }
    /**************************** QuasaVex : panel *******************************************/

    /****************QuasaVex：larkstatus 修改*******************************************/

    public int getLarkStatus(String key) {
        // Reads the lark preference file. A missing key gives "0" and so 0, and a non-numeric
        // value gives -99.
        int status = -99;
        String larkStatus = "-99";
        larkStatus = getWingSP(unityActivity, "com.quasavex.wing",
                "com.quasavex.wing.lark", key);
        try {
            status = Integer.parseInt(larkStatus);
        } catch (Exception e) {
            new StringBuilder("getLarkStatus Exception = ").append(e);
        }
        return status;
    }

    /**
     * Same as the one-argument form, but the caller's default is used when the key is absent.
     */
    public int getLarkStatus(String key, String defVaule) {
        int status = -99;
        String larkStatus = "-99";
        larkStatus = getWingSP(unityActivity, "com.quasavex.wing",
                "com.quasavex.wing.lark", key, defVaule);
        try {
            status = Integer.parseInt(larkStatus);
        } catch (Exception e) {
            new StringBuilder("getLarkStatus Exception = ").append(e);
        }
        return status;
    }

    public String[] getUserInfo() {
        return userInfo;
    }

    /****************************QuasaVex：From Unity  *********************************/
    public boolean setReceiveInfo(boolean isReceive) {
        // Stores "1" or "0" in the other package's preference file. isReceiveInfo reads it back
        // with "1" as its default.
        if (isReceive) {
            return editWingSP(unityActivity, "com.quasavex.wing",
                    "wing app", "wing app receive message", "1");
        } else {
            return editWingSP(unityActivity, "com.quasavex.wing",
                    "wing app", "wing app receive message", "0");
        }
    }

    public String isReceiveInfo() {
        return getWingSP(unityActivity, "com.quasavex.wing",
                "wing app", "wing app receive message", "1");
    }

    public String getBatteryInfo() {
        new StringBuilder("getBatteryInfo batteryStatus is:").append(batteryStatus).append(",batteryPercent is:").append(batteryPercent);
        // Joins the charging flag and the bucket as "status#point", e.g. "1#2" for charging at 51
        // to 75%. Before the first battery broadcast it gives "null#null".
        return batteryStatus + "#" + batteryPercent;
    }

    public void startMission(final String mediaId, final String url, String title,
                             final String name, String music,
                             String category, String score, String creatime,
                             int album_id, int isFee, int ver) {
        // Passes null as the download URL, so the longer overload downloads mediaUrl.
        startMission(mediaId, url, null, title, name, music, category, score, creatime, album_id, isFee, ver);
    }

    public void startMission(final String mediaId, final String mediaUrl, final String url,
                             String title, final String name, String music,
                             String category, String score, String creatime,
                             int album_id, int isFee, int ver) {
        // Downloads url when it is given, and mediaUrl otherwise, under the file name title +
        // ".mp4". It then saves a download row keyed by the returned task id. If the remote call
        // fails, no row is saved.
        int downloadId = -1;
        try {
            if (url == null) {
                downloadId = downloadService.startMission1(mediaUrl, mediaId, title + ".mp4", 1, 1, music);
            } else {
                downloadId = downloadService.startMission1(url, mediaId, title + ".mp4", 1, 1, music);
            }
            // The download table keeps the URL that is downloaded, and no name, category, score,
            // creation time, album, fee or version.
            MovieDownloadDetail downloadItem = new MovieDownloadDetail();
            downloadItem.taskId = downloadId;
            downloadItem.playUrl = mediaUrl;
            if (url != null) {
                downloadItem.playUrl = url;
            }
            downloadItem.title = title;
            downloadItem.mid = mediaId;
            downloadItem.provider = music;
            DownloadMovieDBManager.getInstance(this).insertDownload(downloadItem);
        } catch (RemoteException e1) {
            e1.printStackTrace();
            return;
        }
    }

    /**
     * Returns false when the remote call fails. resumeMission behaves the same way.
     */
    public boolean pauseMission(String mediaId) {
        boolean action = false;
        try {
            action = downloadService.pauseMission(mediaId, 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return action;


    }

    public boolean resumeMission(String mediaId) {
        boolean action = false;
        try {
            action = downloadService.resumeMission(mediaId, 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return action;
    }

    public int getDownloadStatus(String mediaId) {
        // Returns 1 when there is no mission or the call fails. A mission with status 1 is
        // reported as 2, so a status of 1 is never passed through, and any other status is
        // returned unchanged.
        int downloadStatus = 1;
        DownloadMission mission = null;
        try {
            mission = downloadService.getMission(mediaId, 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (mission != null) {
            new StringBuilder(" getDownloadStatus mid = ").append(mediaId).append("  mission downloadStatus = ").append(mission.getStatus());
            if (mission != null && mission.getStatus() == 1) {
                downloadStatus = 2;
            } else {
                downloadStatus = mission.getStatus();
            }
        }
        return downloadStatus;
    }

    public float getDownloadProgress(String mediaId) {
        // Progress is done / length as a float, e.g. 25 of 100 gives 0.25, and no mission gives 0.
        // Float division means a zero length yields NaN or Infinity rather than an exception.
        float temp = 0.0f;
        DownloadMission mission = null;
        try {
            mission = downloadService.getMission(mediaId, 1);
            if (mission != null) {
                new StringBuilder().append(mission.getDone()).append("  ||  ").append(mission.getLength());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (mission != null) {
            try {
                temp = (float) mission.getDone() / mission.getLength();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }
}
