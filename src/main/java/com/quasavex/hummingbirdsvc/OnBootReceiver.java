/*
 * Turns system and controller broadcasts into start intents for AutoConnectService, whose extras
 * tell that service what to do. Static fields hold a reconnect mode that is shared between
 * broadcasts. A disconnect not flagged as manual, or a connect timeout, turns the mode on and asks
 * for a scan. While the mode is on, scanned devices are matched against the MAC stored in the
 * "HbServiceData" preferences, and a match asks for a connect. Otherwise each scanned device is
 * passed on to be added, and a connect event stores its MAC and turns the mode off.
 */
package com.quasavex.hummingbirdsvc;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OnBootReceiver extends BroadcastReceiver {
static final String SERVICE_VERSION = "2.2.8.1";

static final String TAG = "HbServiceReceiver";

static final String ACION_BLE_DEVICE_INFO = "com.quasavex.wing.ble.lark2.broadcast.device.info";

static final String ACTION_BLE_STATE_CHANGED = BluetoothAdapter.ACTION_STATE_CHANGED;

static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

static final String ACTION_BLE_TIMEOUT = "com.quasavex.wing.bluetooth.ble.broadcast.timeout";

static final String ACTION_BLEPICO_CONNECTED = "com.quasavex.wing.ble.picobroadcast.connected";

static final String ACTION_BLEPICO_DISCONNECTED = "com.quasavex.wing.ble.picobroadcast.disconnected";

static final String ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED =
"com.quasavex.hummingbird.service.picobroadcast.created";

static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";

static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";

/**
 * Static, so every instance of this receiver in the process sees the same value.
 */
static boolean needReconnect = false;

/**
 * Last MAC handled in reconnect mode, kept so that repeated scan results for one device are
 * dropped.
 */
static String msLastScannedMac = "";

static boolean msIsBootComplete = false;

@Override
public void onReceive(Context context, Intent intent) {
if (intent.getAction().equals(OnBootReceiver.ACTION_BOOT_COMPLETED)) {
    Log.i(OnBootReceiver.TAG, "BOOT_COMPLETED received, start HummingBirdControllerService....");
    Log.i(OnBootReceiver.TAG, "HB Service Version = " + OnBootReceiver.SERVICE_VERSION);
} else if (intent.getAction().equals(OnBootReceiver.ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED)) {
    // Start autoconnect after HummingBirdControllerService created.
    Log.i(OnBootReceiver.TAG, "HB Service created, start AutoConnect Service.");

    
    Intent autoConnectService = new Intent(context, AutoConnectService.class);
    autoConnectService.putExtra("AutoStart", true);
    context.startService(autoConnectService);
    
} else if (intent.getAction().equals(OnBootReceiver.ACION_BLE_DEVICE_INFO)) {
    Log.i(OnBootReceiver.TAG, "HB Controller scanned.");

    // Without a pending reconnect, scanned devices are handed to the service.
    if (needReconnect == false) {
        Intent autoConnectService = new Intent(context, AutoConnectService.class);
        autoConnectService.putExtra("AddDevice", true);
        
        String mac = intent.getStringExtra("DeviceMac");
        String name = intent.getStringExtra("DeviceName");
        int rssi = intent.getIntExtra("DeviceRssi", 0);
    
        autoConnectService.putExtra("DeviceName", name);
        autoConnectService.putExtra("DeviceMac", mac);
        autoConnectService.putExtra("DeviceRssi", rssi);
    
        context.startService(autoConnectService);
    } else {
        String mac = intent.getStringExtra("DeviceMac");
        
        // For scans A, A, B, the second A is skipped and B is checked against the stored MAC.
        if (OnBootReceiver.msLastScannedMac.equals(mac) == false) {
            Log.d(OnBootReceiver.TAG, "Scanned MAC address is " + mac);
            OnBootReceiver.msLastScannedMac = mac;
            
            
            SharedPreferences sharedPreferences = context.getSharedPreferences("HbServiceData",
                    Context.MODE_PRIVATE);
            // "NA" is the fallback when no connect has been stored yet.
            String lastConnectedMac = sharedPreferences.getString("ConnectedMacAddress", "NA");
            
            Log.d(OnBootReceiver.TAG, "Last connected MAC address is " + lastConnectedMac);
            
            if (mac.equals(lastConnectedMac)) {
                Log.i(OnBootReceiver.TAG, "Reconnecting...");
                Intent autoConnectService = new Intent(context, AutoConnectService.class);
                autoConnectService.putExtra("StartScan", false);
                autoConnectService.putExtra("Connect", true);
                autoConnectService.putExtra("ConnectedMac", lastConnectedMac);
                
                context.startService(autoConnectService);
                
                // Cleared so that a later scan of the same device can request a reconnect again.
                OnBootReceiver.msLastScannedMac = "";       // Reset last scanned mac address.
            }
        } else {
            Log.d(OnBootReceiver.TAG, "Same MAC address as last scanned, skip. ");
        }
    }
    
} else if (intent.getAction().equals(OnBootReceiver.ACTION_BLE_STATE_CHANGED)) {
    // Defaulting to STATE_OFF means an intent without the extra is ignored.
    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
    
    if (BluetoothAdapter.STATE_ON == state) {
        // Bluetooth coming on is forwarded only while msIsBootComplete is true.
        if (OnBootReceiver.msIsBootComplete) {
            Log.i(OnBootReceiver.TAG, "BluetoothAdapter enabled.");
            
            Intent autoConnectService = new Intent(context, AutoConnectService.class);
            autoConnectService.putExtra("BluetoothEnabled", true);
            context.startService(autoConnectService);
        }
    }
} else if ((intent.getAction().equals(OnBootReceiver.ACTION_BLEPICO_DISCONNECTED)
                && (intent.getBooleanExtra("isDisconnectManually", false) == false))
        || intent.getAction().equals(OnBootReceiver.ACTION_BLE_TIMEOUT)) {
    // A disconnect with isDisconnectManually set to true fails the condition above, so no rescan
    // or reconnect mode follows it; the two accepted cases differ only in their log line.
    if (intent.getAction().equals(OnBootReceiver.ACTION_BLEPICO_DISCONNECTED)) {
        Log.d(OnBootReceiver.TAG, "Controller disconnected, begin to scan...");
    } else if (intent.getAction().equals(OnBootReceiver.ACTION_BLE_TIMEOUT)) {
        Log.d(OnBootReceiver.TAG, "Controller connect timeout, begin to scan...");
    }
    
    OnBootReceiver.needReconnect = true;
    
    Intent autoConnectService = new Intent(context, AutoConnectService.class);
    autoConnectService.putExtra("StartScan", true);
    context.startService(autoConnectService);
} else if (intent.getAction().equals(OnBootReceiver.ACTION_BLEPICO_CONNECTED)) {
    String mac = intent.getStringExtra("connected_device_mac");

    SharedPreferences sharedPreferences = context.getSharedPreferences("HbServiceData",
            Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("ConnectedMacAddress", mac);
    // commit writes synchronously, so the MAC is stored before onReceive returns and before
    // reconnect mode is cleared.
    editor.commit();

    Log.d(OnBootReceiver.TAG, "Connected mac address stored, " + mac);

    OnBootReceiver.needReconnect = false;
}
}

/**
 * Runs getprop as a shell process and returns the first line of its output, or null if there is no
 * output, the line is empty, or an IOException occurs.
 */
public String getHBSwitchStatus() {
    String result = null;
    
    String cmd = "getprop persist.pvrcon.config.status";
    try {
        Process process = Runtime.getRuntime().exec(cmd);
        InputStreamReader isReader = new InputStreamReader(process.getInputStream());
        BufferedReader bReader = new BufferedReader(isReader);
        try {
            String line = bReader.readLine();
            result = line; 
        } finally {
            // The finally block destroys the process and closes the reader even when readLine
            // throws.
            process.destroy();
            bReader.close();
        }
    } catch (IOException e1) {
        e1.printStackTrace();
    } 
    // An empty property and a failed read both come back as null.
    if (result == null || result.isEmpty()) {
        return null;
    }
    
    return result;
}

}
