/*
 * Reconnects automatically to the last saved Bluetooth LE device by binding to BluetoothLeService
 * and reacting to the service's broadcasts. After startBleAutoConnect binds, the service callback
 * clears the seen-device list and, if the service reports state 0, starts a scan and schedules
 * doScanFinish. Device-info broadcasts collect MAC addresses and schedule a delayed connect when
 * the saved MAC appears. Connected broadcasts stop scanning and persist the device and status
 * flags; disconnect and timeout broadcasts clear the list, rescan and reset the status. All state
 * lives in static fields shared by the binder callback, timer threads and the receiver, and
 * stopConnect undoes the binding and registration.
 */
package com.quasavex.wing.ble.adapter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.brilerel.link.ble.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuasaVexBleAdapter {

    /**
     * The receiver and the IntentFilter below repeat these action literals inline rather than
     * using the constants, so a renamed action must be changed in all three places.
     */
    public final static String ACTION_BLE_CONNECTED =
            "com.quasavex.wing.ble.broadcast.connected";
    public final static String ACTION_BLE_DISCONNECTED =
            "com.quasavex.wing.ble.broadcast.disconnected";
    public final static String ACTION_BLE_TIMEOUT =
            "com.quasavex.wing.ble.broadcast.timeout";
    public final static String ACION_BLE_DEVICE_INFO =
            "com.quasavex.wing.ble.broadcast.device.info";
    public final static String ACION_LARK_BLE_DEVICE_VERSION =
            "com.quasavex.wing.ble.broadcast.lark.ble.device.version";

    /**
     * Code below compares getConnectionState() against the literal 0, which matches
     * STATE_DISCONNECTED here.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Set by startBleAutoConnect and cleared by stopConnect; the receiver, doScanFinish,
     * startBleService and saveDevice all dereference it without a null check.
     */
    static Context mContext = null;

    /**
     * MAC addresses seen since the last scan started, kept free of duplicates; cleared whenever a
     * scan is restarted.
     */
    static List<String> bleDevices = new ArrayList<String>();
    /**
     * lastConnectedDevice is what saveDevice persists; startBleService sets it, and so does a
     * connected broadcast that carries a non-empty MAC.
     */
    static String macAddr, lastConnectedDevice;

    static BluetoothLeService mBluetoothLeService = null;

    /**
     * In milliseconds: doScanFinish runs 5000 ms after the first scan starts, and a connect to a
     * matching device runs 10000 ms after its device-info broadcast.
     */
    private static final long SCAN_PERIOD = 5000;
    private static final long CONNECT_DELAY = 10 * 1000;

    private static final ServiceConnection
            mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (mBluetoothLeService != null) {

                // Clearing before the scan makes doScanFinish judge only devices found during this
                // scan.
                if (null != bleDevices && !bleDevices.isEmpty()) {
                    bleDevices.clear();
                }

                Log.d("BLE", "mBluetoothLeService.scanBleDevice");
                // Scanning starts only while the service is idle (state 0); otherwise no scan and
                // no doScanFinish timer are started.
                if (mBluetoothLeService.getConnectionState() == 0) {
                    mBluetoothLeService.scanBleDevice(true);

                    // The Timer runs doScanFinish on its own thread; it connects only if the saved
                    // MAC was seen within SCAN_PERIOD.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            doScanFinish();
                        }
                    }, SCAN_PERIOD);
                }

            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // With the reference null, the receiver and startBleService skip every service call
            // until the service is bound again.
            mBluetoothLeService = null;
            Log.d("BLE", "ble service initial failed");
        }
    };

    private static BroadcastReceiver bleReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(
                    "com.quasavex.wing.ble.broadcast.device.info")) {

                macAddr = intent.getStringExtra("DeviceMac");

                // For example, two broadcasts for the same MAC leave a single entry in the list.
                if (!bleDevices.contains(macAddr)) {
                    bleDevices.add(macAddr);
                }

                // A match against the MAC saved under "last_connected_ble" schedules
                // startBleService after CONNECT_DELAY. That call and the one from doScanFinish
                // both proceed only while the service reports state 0.
                final String string = BleAdapterUtils.getString(mContext.getApplicationContext(), "last_connected_ble");

                if (null != string && string.equals(macAddr)) {
                    Log.d("BLE", "SEARCH MAC!");

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            startBleService(string);
                        }
                    }, CONNECT_DELAY);

                }
            } else if (intent.getAction().equals(
                    "com.quasavex.wing.ble.broadcast.connected")) {

                if (mBluetoothLeService != null) {
                    // Scanning stops as soon as a connection is reported.
                    mBluetoothLeService.scanBleDevice(false);
                }

                Log.d("BLE", "mBluetoothLeService.Connected");

                String mac = intent.getStringExtra("connected_device_mac");

                // A missing or empty extra keeps the previous lastConnectedDevice, so saveDevice
                // below rewrites the older MAC.
                if (null != mac && !"".equals(mac)) {
                    lastConnectedDevice = mac;
                }

                // Must run after lastConnectedDevice is updated above, because saveDevice persists
                // that field.
                saveDevice();

                BleAdapterUtils.setString(
                        mContext, "current_device_type", "pico1s");

                // larkStatus becomes "1" here; the disconnect and timeout branch writes "0".
                BleAdapterUtils.editWingSP(
                        mContext,
                        mContext.getPackageName(),
                        "com.quasavex.wing.lark",
                        "larkStatus",
                        "1");

            } else if (intent.getAction().equals(
                    "com.quasavex.wing.ble.broadcast.disconnected") ||
                    intent.getAction().equals(
                            "com.quasavex.wing.ble.broadcast.timeout")) {

                if (mBluetoothLeService != null) {

                    if (null != bleDevices && !bleDevices.isEmpty()) {
                        bleDevices.clear();
                    }

                    Log.d("BLE", "mBluetoothLeService.Disconnected");
                    // The rescan schedules no new doScanFinish timer, so reconnecting from here
                    // depends on the device-info branch matching the saved MAC.
                    mBluetoothLeService.scanBleDevice(true);
                }

                // Written even when the service reference is null.
                BleAdapterUtils.editWingSP(
                        mContext,
                        mContext.getPackageName(),
                        "com.quasavex.wing.lark",
                        "larkStatus",
                        "0");

            } else if (intent.getAction().equals(
                    "com.quasavex.wing.ble.broadcast.lark.ble.device.version")) {

                String bleVersion = intent.getStringExtra("lark_ble_version");

                Log.d("BLE", "lark_ble_version = " + bleVersion);

                // Stored as received; getStringExtra gives null when the extra is absent.
                BleAdapterUtils.editWingSP(
                        mContext,
                        mContext.getPackageName(),
                        "com.quasavex.wing.lark",
                        "bleVersion",
                        bleVersion);
            }
        }
    };


    /**
     * 通过Service连接Ble设备
     **/
    public static void startBleAutoConnect(Context appContext) {

        // Stored before binding because the binder callback and the receiver both read it.
        mContext = appContext;

        appContext.bindService(
                new Intent(appContext, BluetoothLeService.class),
                mServiceConnection,
                Context.BIND_AUTO_CREATE);

        // The actions registered here must match the ones onReceive tests; unlisted actions never
        // reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quasavex.wing.ble.broadcast.device.info");
        filter.addAction("com.quasavex.wing.ble.broadcast.connected");
        filter.addAction("com.quasavex.wing.ble.broadcast.disconnected");
        filter.addAction("com.quasavex.wing.ble.broadcast.lark.ble.device.version");
        filter.addAction("com.quasavex.wing.ble.broadcast.timeout");
        appContext.registerReceiver(bleReceiver, filter);

        Log.d("BLE", "bindService");
    }

    /**
     * 停止连接和扫描
     **/
    public static void stopConnect() {

        Log.d("BLE", "stopConnect , " + mContext + "," + mBluetoothLeService);

        try {
            if (mBluetoothLeService != null) {
                // Scanning stops before unbinding, while the service reference is still usable.
                mBluetoothLeService.scanBleDevice(false);
            }

            if (mContext != null) {
                // unbindService throws if the connection is not bound; the exception then skips
                // the receiver unregistration below and leaves mContext set.
                mContext.unbindService(mServiceConnection);
                mBluetoothLeService = null;
            }

            if (mContext != null) {
                mContext.unregisterReceiver(bleReceiver);
                mContext = null;
            }
        } catch (Exception ex) {
            Log.d("BLE", "catch Exception ");
            ex.printStackTrace();
        }

    }

    /**
     * Does nothing if nothing was found or stopConnect has cleared the context; otherwise it
     * connects only when the saved MAC is in the list. For example, with the list [A, B] and B
     * saved, it calls startBleService(B).
     */
    static void doScanFinish() {
        Context context = mContext;
        if (bleDevices.size() == 0 || context == null) {
        } else {
            String connected_ble = BleAdapterUtils.getString(context.getApplicationContext(), "last_connected_ble");

            if (connected_ble != null && bleDevices.contains(connected_ble)) {
                startBleService(connected_ble);
            }
        }
    }

    /**
     * Ignores a null or empty MAC and does nothing unless the service is bound and reports state
     * 0. It passes the MAC in the "ble_mac_addr" extra, records it as lastConnectedDevice and
     * stops scanning.
     */
    static void startBleService(String mac) {

        if (null != mac && !"".equals(mac)) {
            if (mBluetoothLeService != null
                    && mBluetoothLeService.getConnectionState() == 0) {
                Log.d("BLE", "mBluetoothLeService.startConnecting");
                Intent intent = new Intent(mContext, BluetoothLeService.class);
                intent.putExtra("ble_mac_addr", mac);
                lastConnectedDevice = mac;
                mContext.startService(intent);
                mBluetoothLeService.scanBleDevice(false);
            }
        }
    }

    static void saveDevice() {
        // The "last_connected_ble" key written here is the one the receiver and doScanFinish read
        // to decide which device to reconnect to.
        BleAdapterUtils.setString(mContext.getApplicationContext(),
                "last_connected_ble", lastConnectedDevice);

        // Also records the device type value 8 and the MAC in the "bluetooth" store of this
        // package; mContext must be non-null.
        BleAdapterUtils.putInt(mContext.getApplicationContext(),
                mContext.getPackageName(), "bluetooth",
                "last_connect_device_type", 8);

        BleAdapterUtils.editWingSP(mContext.getApplicationContext(),
                mContext.getPackageName(), "bluetooth",
                "last_connect_device_mac", lastConnectedDevice);
    }
}
