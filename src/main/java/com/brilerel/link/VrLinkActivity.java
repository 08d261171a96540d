/*
 * Starts and stops the controller connection service by reading the last connected device type
 * from another app's shared preferences. Type 2 selects the SPP service, and any other value
 * selects the BLE service, including the 0 returned when that app is missing. It also reports the
 * BLE service's static connection flag and starts a BLE scan only when the config file names
 * pico_1s.
 */
package com.brilerel.link;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brilerel.link.ble.BluetoothLeService;
import com.brilerel.link.ble.DeviceScan;
import com.brilerel.link.ble.SPUtils;
import com.brilerel.link.spp.LarkConnectService;

public class VrLinkActivity {
    public static final String TAG = "VrLinkActivity";

    private static DeviceScan mDeviceScan = new DeviceScan();
    public static String unityObjectName = "";
    
    /**
     * 开启手柄的连接服务
     */
    public static void Pvr_StartLarkConnectService(Context ctx, String name) {
    	Log.i(TAG, "startLarkConnectService");
    	int type = Pvr_ReadDeviceTypeFromWing(ctx);
    	// Kept in a static field that each start call replaces.
    	unityObjectName = name;
		Log.d(TAG, "screenTypeString = " + type);

		if (type == 2) { // SPP
			Log.i(TAG, "startSPPConnectService");
			Intent i = new Intent(ctx, LarkConnectService.class);
			ctx.startService(i);
		} else { // BLE
			Log.i(TAG, "startBluetoothLeService");
			Intent i = new Intent(ctx, BluetoothLeService.class);
			i.putExtra("app", false);
			ctx.startService(i); 
		}
    }
    
    /**
     * 停掉手柄的连接服务
     */
    public static void Pvr_StopLarkConnectService(Context ctx) {
    	Log.i(TAG, "stopLarkConnectService");
    	// The type is read again rather than remembered from the start call, so the service that
    	// gets stopped matches whatever type is stored now.
    	int type = Pvr_ReadDeviceTypeFromWing(ctx);
		Log.d(TAG, "screenTypeString = " + type);

		if (type == 2) { // SPP
			Log.i(TAG, "stopSPPConnectService");
			Intent i = new Intent(ctx, LarkConnectService.class);
			ctx.stopService(i);
		} else { // BLE
			Log.i(TAG, "stopBluetoothLeService");
			Intent i = new Intent(ctx, BluetoothLeService.class);
			ctx.stopService(i);
		}
    }
    
    /**
     * 查看蓝牙连接状态
     */
    public static boolean Pvr_IsBLEConnected(Context ctx) {
    	// Reads a static flag on the service class; the context argument is not used.
    	return BluetoothLeService.isBleConnected;
    }
    
    /**
     * 启动搜索蓝牙设备
     */
    public static void Pvr_StartBleDeviceSearch(Context ctx) {
    	Log.i(TAG, "startBleDeviceSearch");

        // 只在配置为pico_1s时搜索
        String sceen = SPUtils.readFromConfigFile();
        if(!"pico_1s".equalsIgnoreCase(sceen)){
            return;
        }

    	// The scan runs only once the BLE service has a context set; otherwise the call returns
    	// without doing anything.
    	if (BluetoothLeService.mContext != null && mDeviceScan != null) {
    		mDeviceScan.scanLeDevice(true);
    	}
    }

	/**
	 * 从com.quasavex.wing读取上次连接的设备类型，读取失败时为0
	 */
	public static int Pvr_ReadDeviceTypeFromWing(Context ctx) {
        int type = 0;
        try {
            Context con = ctx.createPackageContext("com.quasavex.wing", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp = con.getSharedPreferences("bluetooth",
                    Context.MODE_MULTI_PROCESS);
            type = sp.getInt("last_connect_device_type", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return type;
    }

}
