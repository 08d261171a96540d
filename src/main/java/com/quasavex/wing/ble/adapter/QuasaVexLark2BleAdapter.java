/*
 * Keeps a BLE controller reconnecting through a bound AIDL service. startBleAutoConnect binds the
 * service and registers a receiver. Once the service is bound and reports disconnected, a scan
 * starts, and doScanFinish runs after SCAN_PERIOD to connect to the remembered MAC if that device
 * was seen. The receiver collects strong scan results into bleDevices. When the remembered MAC
 * shows up it also connects directly after CONNECT_DELAY. On connect, disconnect, timeout and
 * adapter changes it stops or restarts scanning and writes status to shared preferences. All state
 * is static and shared between these callbacks and Timer threads, and stopConnect undoes what
 * startBleAutoConnect sets up.
 */
package com.quasavex.wing.ble.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuasaVexLark2BleAdapter {
    private static final String TAG = "HummingBird BLE02";
    /**
     * Set by startBleAutoConnect and cleared by stopConnect; the receiver, doScanFinish and
     * saveDevice read it.
     */
    static Context mContext = null;
    /**
     * MAC being or last connected: written by startBleService and by the connected broadcast, then
     * persisted by saveDevice.
     */
    static String lastConnectedDevice;
    static String macAddr;
    /**
     * Synchronized because it is filled on the receiver thread and read and cleared on Timer
     * threads; holds MACs without duplicates, only those heard above -65 RSSI in the current scan.
     */
    static List<String> bleDevices = Collections.synchronizedList(new ArrayList<String>());

    static HummingBirdAIDLService mBluetoothLeService = null;
    /**
     * Holds the result of bindService; stopConnect unbinds only while this is true.
     */
    static boolean isServiceBound = false;
    /**
     * Lets only one delayed connect be pending: cleared when one is scheduled and set again after
     * it runs, so two sightings of the remembered MAC within 3000 ms schedule a single connect.
     */
    public static boolean isNeedConnect = true;

    /**
     * Compared with the service's getConnectionState(); only STATE_DISCONNECTED is checked in this
     * class.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public static final String ACION_BLE_DEVICE_INFO =
            "com.quasavex.wing.ble.lark2.broadcast.device.info";
    public static final String ACTION_BLE_CONNECTED =
            "com.quasavex.wing.ble.picobroadcast.connected";
    public static final String ACTION_BLE_DISCONNECTED =
            "com.quasavex.wing.ble.picobroadcast.disconnected";
    public static final String ACTION_BLE_TIMEOUT =
            "com.quasavex.wing.bluetooth.ble.broadcast.timeout";
    public static final String ACION_LARK_BLE_DEVICE_VERSION =
            "com.quasavex.wing.ble" + ".broadcast.lark.ble.device.version";

    //蓝牙扫描时间
    private static final long SCAN_PERIOD = 5000;
    /**
     * Wait between seeing the remembered device in a scan result and trying to connect to it.
     */
    private static final long CONNECT_DELAY = 3000;

    public static void startBleAutoConnect(Context context) {
        mContext = context;

        Intent bleServiceIntent = new Intent(mContext, HummingBirdControllerService.class);
        //启动bleservice
        if (HbClientActivity.isHbServiceExisted(mContext)) {
            // If the standalone service package is installed, bind to its controller service by
            // explicit component instead of the in-app class; both paths share mServiceConnection,
            // so the rest of the flow is the same.
            bleServiceIntent = new Intent();
            ComponentName componentName = new ComponentName(
                    "com.quasavex.hummingbirdsvc",
                    "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService");
            bleServiceIntent.setComponent(componentName);
            isServiceBound = mContext.bindService(bleServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i("berton", "###############  绑定第三方service");
        } else {
            isServiceBound = mContext.bindService(bleServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // One receiver handles the service's own broadcasts and the system adapter state changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACION_BLE_DEVICE_INFO);
        intentFilter.addAction(ACTION_BLE_CONNECTED);
        intentFilter.addAction(ACTION_BLE_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(ACION_LARK_BLE_DEVICE_VERSION);
        intentFilter.addAction(ACTION_BLE_TIMEOUT);
        mContext.registerReceiver(bleReceiver, intentFilter);
        Log.d(TAG, "bindService");
    }

    /**
     * Each stage sits in its own try, so a failure stopping the scan does not skip unbinding and
     * unregistering.
     */
    public static void stopConnect() {
        Log.d(TAG, "stopConnect , " + mContext + "," + mBluetoothLeService);
        try {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.scanBleDevice(false);
            }
        } catch (Exception e) {
            Log.d(TAG, "catch Exception ");
            e.printStackTrace();
        }
        try {
            if (mContext != null && isServiceBound) {
                mContext.unbindService(mServiceConnection);
                isServiceBound = false;
            }
            // Cleared even when no unbind happened, so later timers and broadcasts skip their
            // service calls.
            mBluetoothLeService = null;

            if (mContext != null) {
                mContext.unregisterReceiver(bleReceiver);
                mContext = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "catch Exception ");
            e.printStackTrace();
        }
    }

    private static final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy; every later call on it can throw
            // RemoteException.
            mBluetoothLeService = HummingBirdAIDLService.Stub.asInterface(service);
            if (mBluetoothLeService != null) {
                // Drops results left from an earlier session before a new scan fills the list.
                if (bleDevices != null && !bleDevices.isEmpty()) {
                    bleDevices.clear();
                }
                Log.d(TAG, "mBluetoothLeService.scanBleDevice");
                try {
                    // Scans only when the service reports disconnected; if it is already connected
                    // or connecting, no scan and no doScanFinish timer are started.
                    if (mBluetoothLeService.getConnectionState() == STATE_DISCONNECTED) {
                        mBluetoothLeService.scanBleDevice(true);
                        //延时函数
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                doScanFinish();
                            }
                        }, SCAN_PERIOD);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service process went away; code that calls the service checks this field for
            // null first.
            mBluetoothLeService = null;
            Log.d(TAG, "ble service initial failed");
        }
    };

    private static BroadcastReceiver bleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ACION_BLE_DEVICE_INFO)) {
                // A missing RSSI extra defaults to -100 and is never added; for example -60 is
                // recorded and -70 is not.
                macAddr = intent.getStringExtra("DeviceMac");
                int deviceRssi = intent.getIntExtra("DeviceRssi", -100);
                if (!bleDevices.contains(macAddr) && deviceRssi > -65) {
                    bleDevices.add(macAddr);
                }

                String string =
                        BleAdapterUtils.getString(
                                mContext.getApplicationContext(),
                                "last_connected_ble_hummingbird");

                // Fast path: the remembered MAC was just heard, so connect without waiting for
                // doScanFinish at the end of the scan.
                if (string != null && string.equals(macAddr)) {
                    Log.d(TAG, "SEARCH MAC!");
                    if (deviceRssi > -65 && isNeedConnect) {
                        isNeedConnect = false;

                        new Timer()
                                .schedule(
                                        new TimerTask() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "startBleService 02");
                                                // startBleService connects only if the service still
                                                // reports disconnected, so a connect already started
                                                // by doScanFinish is not repeated.
                                                startBleService(string);
                                                // Re-armed after the attempt so a later sighting can
                                                // schedule another connect.
                                                isNeedConnect = true;
                                            }
                                        },
                                        CONNECT_DELAY);
                    }
                }
            } else if (intent.getAction().equals(ACTION_BLE_CONNECTED)) {
                // Connected: stop scanning and drop the gathered results.
                if (mBluetoothLeService != null) {
                    try {
                        mBluetoothLeService.scanBleDevice(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                if (bleDevices != null && !bleDevices.isEmpty()) {
                    bleDevices.clear();
                }

                Log.d(TAG, "mBluetoothLeService.Connected");
                String connectedDevice = intent.getStringExtra("connected_device_mac");
                // If the extra is missing or empty, the MAC recorded by startBleService is kept
                // and saved instead.
                if (connectedDevice != null && !"".equals(connectedDevice)) {
                    lastConnectedDevice = connectedDevice;
                }
                // Persists the connected MAC as the remembered device, then marks the current
                // device type and sets lark2Status to "1".
                saveDevice();
                //保存当前设备信息
                BleAdapterUtils.setString(
                        mContext, "current_device_type", "pico2");
                BleAdapterUtils.editWingSP(
                        mContext,
                        mContext.getPackageName(),
                        "com.quasavex.wing.lark",
                        "lark2Status",
                        "1");
            } else if (intent.getAction().equals(ACTION_BLE_DISCONNECTED)
                    || intent.getAction().equals(ACTION_BLE_TIMEOUT)) {
                // Disconnect and timeout restart the scan without a doScanFinish timer, so
                // reconnection here depends on the device-info fast path.
                if (mBluetoothLeService != null) {
                    if (bleDevices != null && !bleDevices.isEmpty()) {
                        bleDevices.clear();
                    }
                    Log.d(TAG, "mBluetoothLeService.Disconnected");
                    try {
                        mBluetoothLeService.scanBleDevice(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // The status is set to "0" even when no service is bound.
                BleAdapterUtils.editWingSP(
                        mContext,
                        mContext.getPackageName(),
                        "com.quasavex.wing.lark",
                        "lark2Status",
                        "0");
            } else if (intent.getAction().equals(ACION_LARK_BLE_DEVICE_VERSION)) {
                String version = intent.getStringExtra("lark_ble_version");
                Log.d(TAG, "lark_ble_version = " + version);
                BleAdapterUtils.editWingSP(
                        mContext,
                        mContext.getPackageName(),
                        "com.quasavex.wing.lark",
                        "bleVersion",
                        version);
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The default 0 matches neither case below, so a broadcast without the extra is
                // ignored.
                int bleType = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (bleType) {
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG, "BluetoothAdapter.STATE_ON");
                        //延时函数
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (bleDevices != null && !bleDevices.isEmpty()) {
                                    bleDevices.clear();
                                }

                                HummingBirdAIDLService service = mBluetoothLeService;
                                try {
                                    if (service != null) {
                                        service.scanBleDevice(true);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // While the adapter is going down, stop scanning and drop the link through
                        // the service.
                        try {
                            Log.d("BLE02", "BluetoothAdapter.STATE_TURNING_OFF");
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService.scanBleDevice(false);
                                mBluetoothLeService.disconnectHummingBird();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        }
    };

    //扫描结束调用
    static void doScanFinish() {
        // Runs on a Timer thread SCAN_PERIOD after the scan starts; an empty list means no strong
        // device was heard, so nothing happens and the list is left as it is.
        if (bleDevices.size() == 0) {
            return;
        }
        String lastDevice = null;
        // stopConnect may have cleared the context before the timer fired; lastDevice then stays
        // null and no connect is made.
        if (mContext != null) {
            lastDevice =
                    BleAdapterUtils.getString(
                            mContext.getApplicationContext(),
                            "last_connected_ble_hummingbird");
        }
        // Connects only if the remembered MAC was among the strong results of this scan.
        if (lastDevice != null && bleDevices.contains(lastDevice)) {
            Log.d(TAG, "startBleService 01");
            startBleService(lastDevice);
        }

        // Cleared after each check so the next scan starts from an empty list.
        if (bleDevices != null && !bleDevices.isEmpty()) {
            bleDevices.clear();
        }
    }

    static void startBleService(String lastDevice) {
        // Null or empty MACs are ignored, which covers the case where no device was ever saved.
        if (lastDevice == null || "".equals((lastDevice))) {
            return;
        }
        //bind成功后，查询连接状态
        try {
            if (mBluetoothLeService != null
                    && mBluetoothLeService.getConnectionState() == STATE_DISCONNECTED) {
                Log.d(TAG, "mBluetoothLeService.startConnecting");
                // Recorded before connecting so the connected broadcast can fall back to it when
                // its MAC extra is missing.
                lastConnectedDevice = lastDevice;
                mBluetoothLeService.connectHummingBird(lastDevice);
                // Scanning stops once the connect request has been sent.
                mBluetoothLeService.scanBleDevice(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    static void saveDevice() {
        // Stores the MAC under the key the receiver and doScanFinish compare scan results against.
        BleAdapterUtils.setString(
                mContext.getApplicationContext(),
                "last_connected_ble_hummingbird",
                lastConnectedDevice);
        // Writes the type code 8 and the MAC under "bluetooth" in the package-named store, next to
        // the lark2 status keys.
        BleAdapterUtils.putInt(
                mContext.getApplicationContext(),
                mContext.getPackageName(),
                "bluetooth",
                "last_connect_device_type",
                8);
        BleAdapterUtils.editWingSP(
                mContext.getApplicationContext(),
                mContext.getPackageName(),
                "bluetooth",
                "last_connect_device_mac",
                lastConnectedDevice);
    }
}
