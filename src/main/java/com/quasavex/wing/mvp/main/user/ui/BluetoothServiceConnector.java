/*
 * Binds the app's BluetoothLeService through the application context and keeps the bound instance.
 * It also publishes the instance in the static WingApp.bluetoothService, which TransitionActivity
 * reads when its own service connects. start binds only while no instance is held, and
 * onServiceDisconnected clears the local field, so a later start binds again.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quasavex.wing.app.WingApp;
import com.brilerel.link.ble.BluetoothLeService;

public class BluetoothServiceConnector {
	private Context context;
	private BluetoothLeService bluetoothService;

	public BluetoothServiceConnector(Context context) {
		this.context = context;
	}

	public void start() {
		if (bluetoothService == null) {
			Intent intent = new Intent(WingApp.getInstance(), BluetoothLeService.class);
			WingApp.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	private final ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The static copy in WingApp is not cleared on disconnect, unlike the local field.
			WingApp.bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
			bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
			if (bluetoothService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			bluetoothService = null;
		}
	};

}
