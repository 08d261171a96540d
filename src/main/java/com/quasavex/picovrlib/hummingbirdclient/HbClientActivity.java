/*
 * A static bridge between a Unity app and the Hummingbird controller's AIDL service, with a few
 * helpers for launching, volume and service checks. A caller first binds through bindHbService or
 * startPico2Service; both use the same connection object sc. When the service connects, sc stores
 * the remote proxy, sets the bound flags, broadcasts the new state, notifies the registered
 * callback and may start automatic controller connection. Every remote wrapper copies the proxy
 * into a local, checks it together with msIsBinded, and returns a fixed default when the service
 * is not bound or the remote call throws. setPlatformType and a bind call that sets mContext have
 * to come before the connection for broadcasts and auto-connect to take effect.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HbClientActivity extends Activity {
    public static final String TAG = "HbClientActivity";
    /**
     * Remote proxy for the service, set in onServiceConnected and set back to null in
     * onServiceDisconnected, so it is null whenever no service is connected.
     */
    public static HummingBirdAIDLService msHbService = null;
    /**
     * The context last passed to startPico2Service or bindHbService; the bind broadcasts,
     * autoConnectHbController and startLauncher all use it.
     */
    public static Context mContext = null;
    /**
     * True only from onServiceConnected until onServiceDisconnected or unbindHbService; every
     * remote wrapper requires it alongside a non-null proxy.
     */
    private static boolean msIsBinded = false;
    // Stays true across a service disconnect, because the binding itself remains until unbindService.
    private static boolean msBindHeld = false;
    /**
     * Broadcast actions sent on connect and disconnect, carrying the extra "bindState" as the
     * string "1" or "0".
     */
    public static final String ACION_BLE_HBSERVICE_BINDED = "com.quasavex.wing.ble.broadcast.hbservice.binded";
    public static final String ACION_BLE_HBSERVICE_UNBINDED = "com.quasavex.wing.ble.broadcast.hbservice.unbinded";
    /**
     * These values match the strings isHbServiceExisted sends to Unity: "0" when the platform mode
     * is not 0, and "2" when the start attempt fails.
     */
    public static final int HB_NOTRUN_NOTPHONE = 0;
    public static final int HB_NOTRUN_TRY_START_ON_PHONE = 1;
    public static final int HB_NOT_INSTALLED_ON_PHONE = 2;
    /**
     * The single bind listener; a later registerBindCallback replaces it.
     */
    private static BindCallback bindback = null;

    /**
     * Fetched on first use by the volume methods and reused afterwards.
     */
    private static AudioManager msAudioManager = null;

    /**
     * isHbServiceExisted only counts a running service whose class and package both equal these
     * two names.
     */
    public static final String HB_SERVICE_CLASS_NAME = "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService";
    public static final String HB_SERVICE_PACKAGE_NAME = "com.quasavex.hummingbirdsvc";
    public static final String ACTION_HB_SERVICE = "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService";

    public static Context msAppContext;
    public static final String EXTRA_FROM_HOME_KEY = "android.intent.extra.FROM_HOME_KEY";

    // Automatic connection of the Hb controller
    public static final String AUTO_CONNECT_SERVICE_CLASS_NAME = "com.quasavex.hummingbirdsvc.AutoConnectService";
    /**
     * Action for the auto-connect intent, which autoConnectHbController restricts to the app's own
     * package.
     */
    public static final String ACTION_AUTO_CONNECT_SERVICE = "com.quasavex.hummingbirdsvc.AutoConnectService";

    /**
     * Only the value 0 is tested: it enables auto-connect on connection and the start attempt in
     * isHbServiceExisted.
     */
    private static int platformTypeMode = -1; // unset until setPlatformType is called

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The application context outlives this activity, so it is kept rather than the activity
        // itself.
        msAppContext = getApplicationContext();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns null when unbound or when the remote call fails; the local copy keeps the proxy
     * usable even if a disconnect clears msHbService after the check.
     */
    public static String getHBServiceVersion() {
        String serVersion = null;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                serVersion = service.getHBServiceVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return serVersion;
    }

    /**
     * Returns 0 when unbound or on a remote failure.
     */
    public static int getHBServiceVersionCode() {
        int versionCode = 0;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                versionCode = service.getHBServiceVersionCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Turns the remote float array into JSON array text, or returns null on any failure.
     */
    public static String getHBSensorState() {
        String strRet = null;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                float[] arrData = service.getHBSensorState();
                JSONArray jsnArray = new JSONArray();
                // Each float widens to double; JSONArray.put(double) throws JSONException for NaN
                // or infinite values, which the catch below turns into a null result.
                for (float valItem : arrData) jsnArray.put(valItem);
                strRet = jsnArray.toString();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strRet;
    }

    /**
     * Same as getHBSensorState but for the int key-event array; null when unbound or the call
     * fails.
     */
    public static String getHBKeyEvent() {
        String strRet = null;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                int[] arrData = service.getHBKeyEvent();
                JSONArray jsnArray = new JSONArray();

                for (int arr : arrData) jsnArray.put(arr);
                strRet = jsnArray.toString();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return strRet;
    }

    /**
     * Starts the auto-connect service only if it is already running, so the intent delivers new
     * scan parameters to that running instance. Does nothing when mContext is null, which is the
     * case before any bind call.
     */
    public static void autoConnectHbController(int time, String unityObjName) {
        // Begin auto-connect Hb controller
        Log.d(TAG, "Auto connect Hb controller begin");
        if (mContext != null) {
            Log.d(TAG, "mContext is not null.");
            // Extras read by the receiving service: for example, onServiceConnected passes
            // ScanTimeMs 5000 and the current Unity object name.
            Intent controllerServiceIntent = new Intent(ACTION_AUTO_CONNECT_SERVICE);
            controllerServiceIntent.setPackage(mContext.getPackageName());
            controllerServiceIntent.putExtra("AutoConnect", true);
            controllerServiceIntent.putExtra("ScanTimeMs", time);
            controllerServiceIntent.putExtra("UnityObjName", unityObjName);
            boolean autoConnectServiceExisted = isAutoConnectServiceExisted(mContext);
            if(autoConnectServiceExisted == true) {
                Log.d(TAG, "AutoConnectService exists, invoke onStartCommand");
                mContext.startService(controllerServiceIntent);
            }
        }
    }

    /**
     * Passes the flag to the service's BLE scan unchanged; when unbound it only logs.
     */
    public static void scanHbDevice(boolean val) {
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                Log.i(TAG, "Scanning Hummingbird devices.");
                service.scanBleDevice(val);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "  HbService not binded.");
        }
    }

    /**
     * The string is passed to the service unchanged; when unbound it only logs.
     */
    public static void connectHbController(String val) {
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                Log.i(TAG, "Connecting Hummingbird Controller.");
                service.connectHummingBird(val);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "  HbService not binded.");
        }
    }

    /**
     * Asks the service to drop the controller link; when unbound it only logs.
     */
    public static void disconnectHbController() {
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                Log.i(TAG, "Disconnecting Hummingbird Controller.");
                service.disconnectHummingBird();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "  HbService not binded.");
        }
    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public static void registerBindCallback(BindCallback val) {
        bindback = val;
        Log.i(TAG, "register bind callback");
    }

    /**
     * One shared connection for both bind paths, so unbindHbService can release whichever binding
     * was made.
     */
    private static ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "ServiceConnection Connected ");
            // Wraps the raw binder in the generated AIDL proxy.
            msHbService = HummingBirdAIDLService.Stub.asInterface(service);
            msIsBinded = true;
            msBindHeld = true;

            // The broadcast goes out before the callback, and is skipped when no bind call has set
            // mContext.
            Intent intent = new Intent(ACION_BLE_HBSERVICE_BINDED);
            intent.putExtra("bindState", "1");
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }

            if (bindback != null) {
                bindback.bindSuccess();
            }

            // Automatic connection of the Hb controller
            if (HbClientReceiver.unityObjectName != null && !HbClientReceiver.unityObjectName.equals("")) {
                try {
                    if (HbClientActivity.platformTypeMode == 0 && msHbService.getConnectionState() == 0) {
                        autoConnectHbController(5000, HbClientReceiver.unityObjectName);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException:" + e.getMessage());
                }

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "ServiceConnection Disconnected ");
            msHbService = null;
            msIsBinded = false;
            Intent intent = new Intent(ACION_BLE_HBSERVICE_UNBINDED);
            intent.putExtra("bindState", "0");
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }
            if (bindback != null) {
                bindback.unbindSuccess();
            }
        }
    };

    /**
     * Binds the controller service class by explicit component; BIND_AUTO_CREATE creates the
     * service if needed. Overwrites mContext.
     */
    public static void startPico2Service(Context context) {
        mContext = context;

        Intent newIntent = new Intent(mContext, HummingBirdControllerService.class);
        mContext.bindService(newIntent, sc, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds by action, restricted to the service package. The bindService result is ignored, so
     * state changes only when sc's callbacks run.
     */
    public static void bindHbService(Context context) {
        mContext = context;
        Intent intent = new Intent(ACTION_HB_SERVICE);
        intent.setPackage(HB_SERVICE_PACKAGE_NAME);
        context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "Bind HummingBirdAIDLService.");
    }

    /**
     * Checking msBindHeld as well lets a binding whose service has disconnected still be released.
     * The guard keeps unbindService from running without a binding, where it throws
     * IllegalArgumentException.
     */
    public static void unbindHbService(Context context) {
        if (msIsBinded || msBindHeld) {
            context.unbindService(sc);
            msIsBinded = false;
            msBindHeld = false;
            Log.d(TAG, "Unbind HummingBirdAIDLService.");
        } else {
            Log.d(TAG, "HummingBirdAIDLService already unbinded.");
        }
    }

    /**
     * Asks the service to reset its sensor; when unbound it only logs.
     */
    public static void resetHbSensorState() {
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                service.resetHBSensor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "  HbService not binded.");
        }
    }

    /**
     * Returns {0, 0, 0} when unbound or the call fails; otherwise it returns the service's array
     * directly.
     */
    public static float[] getHbAngularVelocity() {
        float[] rotationval = {0, 0, 0};
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                return service.getAngularVelocity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "  HbService not binded.");
        }
        return rotationval;
    }

    /**
     * Same fallback as getHbAngularVelocity: {0, 0, 0} unless the service answers.
     */
    public static float[] getHbAcceleration() {
        float[] vec = {0, 0, 0};
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                return service.getAcceleration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "  HbService not binded.");
        }
        return vec;
    }

    /**
     * Returns -1 when unbound or the call fails, so callers can tell that apart from any state the
     * service reports.
     */
    public static int getHbConnectionState() {
        int stat = -1;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                return service.getConnectionState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "  HbService not binded.");
        }
        return stat;
    }

    /**
     * Returns the placeholder "N/A" when unbound or the call fails.
     */
    public static String getConnectedDeviceMac() {
        String mac = "N/A";
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                return service.getConnectDeviceMac();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "  HbService not binded.");
        }
        return mac;
    }

    /**
     * Builds a home-category MAIN intent. NEW_TASK lets it start from a non-activity context, and
     * the copy carries EXTRA_FROM_HOME_KEY. It needs mContext, so a bind call must come first.
     */
    public static void startLauncher() {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>Launcher will be launched.");
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent selector = new Intent(intent);
        selector.putExtra(EXTRA_FROM_HOME_KEY, true);
        mContext.startActivity(selector);
    }

    /**
     * Raises STREAM_MUSIC by one step with FLAG_REMOVE_SOUND_AND_VIBRATE. The context is used only
     * the first time, to fetch the AudioManager.
     */
    public static void turnUpVolume(Context context) {
        if (msAudioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            msAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (msAudioManager != null) {
            Log.d(TAG, " Volume Up ");
            msAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else
            Log.d(TAG, "  AudioManager is NULL.");
    }

    /**
     * Mirror of turnUpVolume that lowers STREAM_MUSIC by one step.
     */
    public static void turnDownVolume(Context context) {
        if (msAudioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            msAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (msAudioManager != null) {
            Log.d(TAG, " Volume Down ");
            msAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else
            Log.d(TAG, "  AudioManager is NULL.");
    }

    /**
     * Passes the path and force flag to the service; there is no result, and when unbound it only
     * logs.
     */
    public static void setBinPath(String path, boolean isForceFlash) {
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                service.setBinPath(path, isForceFlash);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " setBinPath HbService not binded.");
        }
    }

    /**
     * Returns false when unbound or on failure, otherwise the service's answer.
     */
    public static boolean startUpgrade() {
        boolean result = false;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                result = service.startUpgrade();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " startUpgrade HbService not binded.");
        }
        return result;
    }

    /**
     * Returns null when unbound or the call fails.
     */
    public static String getBLEImageType() {
        String bleImageType = null;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                bleImageType = service.getBLEImageType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " getBLEImageType HbService not binded.");
        }
        return bleImageType;
    }

    /**
     * Returns 0 when unbound or the call fails.
     */
    public static long getBLEVersion() {
        long bleVersion = 0;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                bleVersion = service.getBLEVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getBLEVersion  HbService not binded.");
        }
        return bleVersion;
    }

    /**
     * Returns "no" when unbound or the call fails.
     */
    public static String getFileImageType() {
        String imageType = "no";
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                imageType = service.getFileImageType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " getFileImageType HbService not binded.");
        }
        return imageType;
    }

    /**
     * Returns 0 when unbound or the call fails.
     */
    public static long getFileVersion() {
        long fileVersion = 0;
        HummingBirdAIDLService service = msHbService;
        if (service != null && msIsBinded) {
            try {
                fileVersion = service.getFileVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getFileVersion  HbService not binded.");
        }
        return fileVersion;
    }

    // Platform type; 0 enables automatic connection and starting the controller service
    public static void setPlatformType(int platformType) {
        Log.d(TAG, "platformTypeMode = " + platformType);
        // onServiceConnected and isHbServiceExisted read this when they run, so it must be set
        // before the connection for auto-connect to apply.
        platformTypeMode = platformType;
    }

    // Starts the controller service's translucent activity if its package is installed
    public static boolean startControllerService(Context mContext) {
        // True only when the package is installed and startActivity returned without throwing; any
        // exception is logged and gives false.
        boolean isStarted = false;
        try {
            boolean isControllerInstalled = isControllerServiceInstalled(mContext);
            Log.d(TAG, "start service when it is installed. isControllerServiceInstalled = " + isControllerInstalled);
            if (isControllerInstalled) {
                Intent newIntent = new Intent();
                // Launches a named activity in the service package rather than the service itself;
                // NEW_TASK is needed because the context may not be an activity.
                newIntent.setClassName("com.quasavex.hummingbirdsvc", "com.quasavex.hummingbirdsvc.TranslucentActivity");
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(newIntent);
                isStarted = true;
            }
        } catch (Exception ie) {
            Log.e(TAG, "Exception = " + ie.getMessage());
        }

        return isStarted;
    }

    // Checks whether the controller service is running and reports its state to Unity if not
    public static boolean isHbServiceExisted(Context mContext) {
        // The return value reflects only this running check, so a successful start attempt below
        // still returns false. When the service is running, no Unity message is sent.
        boolean serviceExisted = isServiceExisted(mContext, HB_SERVICE_CLASS_NAME, HB_SERVICE_PACKAGE_NAME);
        if (serviceExisted == false) {
            // With mode 0 it tries to start the service and sends "2" only if that fails. With any
            // other mode it sends "0" straight away. A message is sent only when a Unity object
            // name is set.
            if (platformTypeMode == 0) {
                boolean isStartService = startControllerService(mContext);
                if (isStartService == false) {
                    // Not installed on phone
                    if (HbClientReceiver.unityObjectName != null && !HbClientReceiver.unityObjectName.equals("")) {
                        UnityPlayer.UnitySendMessage(HbClientReceiver.unityObjectName, "callbackControllerServiceState", "2");
                    }
                }

            } else {
                if (HbClientReceiver.unityObjectName != null && !HbClientReceiver.unityObjectName.equals("")) {
                    UnityPlayer.UnitySendMessage(HbClientReceiver.unityObjectName, "callbackControllerServiceState", "0");
                }
            }
        }
        return serviceExisted;
    }

    // Checks whether the controller service package is installed
    public static boolean isControllerServiceInstalled(Context mContext) {
        // Reports installation by whether getPackageInfo finds the package; NameNotFoundException
        // means it is absent.
        PackageManager packageManager = mContext.getPackageManager();
        boolean isExisted = true;
        try {
            packageManager.getPackageInfo(HB_SERVICE_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isExisted = false;
        }
        return isExisted;
    }

    public static boolean isAutoConnectServiceExisted(Context mContext) {
        Log.d(TAG, "isAutoConnectServiceExisted");
        // Looks for the auto-connect service in the caller's own package.
        return isServiceExisted(mContext, AUTO_CONNECT_SERVICE_CLASS_NAME, mContext.getPackageName());
    }

    public static boolean isServiceExisted(Context mContext, String className, String packageName) {
        boolean isExisted = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform reports, then scans
        // linearly and stops at the first entry matching both class and package names.
        List<ActivityManager.RunningServiceInfo> infoList = activityManager.getRunningServices(Integer.MAX_VALUE);
        // An empty list means no match, so it returns false without scanning.
        if (infoList.size() <= 0) {
            return false;
        } else {
            int size = infoList.size();
            for (int i = 0; i < size; i++) {
                ComponentName componentName = infoList.get(i).service;
                if (componentName.getClassName().equals(className) && componentName.getPackageName().equals(packageName)) {
                    isExisted = true;
                    Log.d(TAG, "HB Service Class Name=" + componentName.getClassName());
                    Log.d(TAG, "HB Service Package Name=" + componentName.getPackageName());
                    break;
                }
            }
            return isExisted;
        }
    }

}
