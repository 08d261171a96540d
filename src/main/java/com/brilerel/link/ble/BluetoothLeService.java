package com.brilerel.link.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * BLE link to the Lark (Pico 1s) controller. Scans for controllers, connects one over GATT, reads
 * its firmware version from the Device Information service and flashes a firmware image through the
 * controller's over-the-air download service. Results go out as broadcasts
 * ("com.quasavex.wing.ble.broadcast.*"). Without a controller nearby a scan finds nothing and the
 * state stays disconnected.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public static final String ACTION_BLE_CONNECTED = "com.quasavex.wing.ble.broadcast.connected";
    public static final String ACTION_BLE_DISCONNECTED = "com.quasavex.wing.ble.broadcast.disconnected";
    public static final String ACTION_BLE_TIMEOUT = "com.quasavex.wing.ble.broadcast.timeout";
    public static final String ACION_BLE_DEVICE_INFO = "com.quasavex.wing.ble.broadcast.device.info";
    public static final String ACION_LARK_BLE_DEVICE_VERSION = "com.quasavex.wing.ble.broadcast.lark.ble.device.version";
    public static final String ACION_BLE_OTA_UPGRADE_PROGRES = "com.quasavex.wing.ble.broadcast.otaupgrade.progress";
    public static final String ACION_BLE_OTA_SUCCESS = "com.quasavex.wing.ble.broadcast.ota.success";
    public static final String ACION_BLE_OTA_FAILED = "com.quasavex.wing.ble.broadcast.ota.fail";

    public static final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;
    public static final int STATE_CONNECTING = BluetoothProfile.STATE_CONNECTING;
    public static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;

    private static final long CONNECT_TIMEOUT_MS = 10000;
    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final int OAD_SERVICE_ID = 0xFFC0;
    private static final int OAD_BLOCK_ID = 0xFFC2;
    private static final int OAD_BLOCK_SIZE = 16;
    private static final String OTA_FILE = "/quasavex/ota.bin";

    /** True while a controller is connected; read by the Unity side. */
    public static boolean isBleConnected = false;
    /** The running service, or null. */
    public static Context mContext = null;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private String deviceMac;
    private String larkBleVersion = "0";
    private int connectionState = STATE_DISCONNECTED;
    private boolean scanning = false;
    private volatile boolean otaRunning = false;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("ble_mac_addr")) {
            connect(intent.getStringExtra("ble_mac_addr"));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopOTAProcess();
        scanBleDevice(false);
        handler.removeCallbacksAndMessages(null);
        close();
        mContext = null;
        super.onDestroy();
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** The connected controller's address, or null. */
    public String getConnectDeviceMac() {
        return connectionState == STATE_CONNECTED ? deviceMac : null;
    }

    /** The controller's firmware revision; "0" until it has been read. */
    public String getLarkBleVersion() {
        return larkBleVersion;
    }

    /** Starts or stops looking for controllers; each one seen is broadcast as device info. */
    public void scanBleDevice(boolean enable) {
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            scanning = false;
            return;
        }
        if (enable && !scanning) {
            scanner.startScan(scanCallback);
            scanning = true;
        } else if (!enable && scanning) {
            scanner.stopScan(scanCallback);
            scanning = false;
        }
    }

    public boolean connect(String address) {
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "cannot connect to " + address);
            return false;
        }
        scanBleDevice(false);
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        deviceMac = address;
        connectionState = STATE_CONNECTING;
        gatt = device.connectGatt(this, false, gattCallback);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
        return gatt != null;
    }

    /** Flashes /sdcard/quasavex/ota.bin; progress, success and failure are broadcast. */
    public void startOTA() {
        final BluetoothGattCharacteristic block = findOadBlock();
        final File file = new File(Environment.getExternalStorageDirectory(), OTA_FILE);
        if (connectionState != STATE_CONNECTED || block == null || !file.isFile() || otaRunning) {
            sendBroadcast(new Intent(ACION_BLE_OTA_FAILED));
            return;
        }
        otaRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                flash(file, block);
            }
        }).start();
    }

    public void stopOTAProcess() {
        otaRunning = false;
    }

    private void flash(File file, BluetoothGattCharacteristic block) {
        byte[] image = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < image.length) {
                int n = in.read(image, read, image.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file, e);
            otaRunning = false;
            sendBroadcast(new Intent(ACION_BLE_OTA_FAILED));
            return;
        }
        int blocks = (image.length + OAD_BLOCK_SIZE - 1) / OAD_BLOCK_SIZE;
        int lastProgress = -1;
        block.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        for (int i = 0; i < blocks && otaRunning; i++) {
            byte[] packet = new byte[OAD_BLOCK_SIZE + 2];
            packet[0] = (byte) (i & 0xFF);
            packet[1] = (byte) ((i >> 8) & 0xFF);
            int length = Math.min(OAD_BLOCK_SIZE, image.length - i * OAD_BLOCK_SIZE);
            System.arraycopy(image, i * OAD_BLOCK_SIZE, packet, 2, length);
            block.setValue(packet);
            BluetoothGatt current = gatt;
            if (current == null || !current.writeCharacteristic(block)) {
                otaRunning = false;
                break;
            }
            int progress = (i + 1) * 100 / blocks;
            if (progress != lastProgress && progress < 100) {
                lastProgress = progress;
                sendBroadcast(new Intent(ACION_BLE_OTA_UPGRADE_PROGRES).putExtra("progress", progress));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                otaRunning = false;
            }
        }
        if (otaRunning) {
            otaRunning = false;
            sendBroadcast(new Intent(ACION_BLE_OTA_SUCCESS).putExtra("progress", 100));
        } else {
            sendBroadcast(new Intent(ACION_BLE_OTA_FAILED));
        }
    }

    private BluetoothGattCharacteristic findOadBlock() {
        if (gatt == null) {
            return null;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            if (shortId(service.getUuid()) == OAD_SERVICE_ID) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (shortId(c.getUuid()) == OAD_BLOCK_ID) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    private static int shortId(UUID uuid) {
        return (int) ((uuid.getMostSignificantBits() >>> 32) & 0xFFFF);
    }

    private void close() {
        handler.removeCallbacks(connectTimeout);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connectionState = STATE_DISCONNECTED;
        isBleConnected = false;
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            if (connectionState != STATE_CONNECTED) {
                close();
                sendBroadcast(new Intent(ACTION_BLE_TIMEOUT));
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            if (name == null || !name.toUpperCase(Locale.US).contains("LARK")) {
                return;
            }
            Intent intent = new Intent(ACION_BLE_DEVICE_INFO);
            intent.putExtra("DeviceName", name);
            intent.putExtra("DeviceMac", device.getAddress());
            intent.putExtra("DeviceRssi", result.getRssi());
            sendBroadcast(intent);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.removeCallbacks(connectTimeout);
                connectionState = STATE_CONNECTED;
                isBleConnected = true;
                sendBroadcast(new Intent(ACTION_BLE_CONNECTED).putExtra("connected_device_mac", deviceMac));
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                otaRunning = false;
                close();
                larkBleVersion = "0";
                sendBroadcast(new Intent(ACTION_BLE_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService info = g.getService(DEVICE_INFO_SERVICE);
            BluetoothGattCharacteristic revision = info != null ? info.getCharacteristic(FIRMWARE_REVISION) : null;
            if (revision != null) {
                g.readCharacteristic(revision);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && FIRMWARE_REVISION.equals(c.getUuid())) {
                larkBleVersion = c.getStringValue(0);
                sendBroadcast(new Intent(ACION_LARK_BLE_DEVICE_VERSION).putExtra("lark_ble_version", larkBleVersion));
            }
        }
    };
}
