/*
 * Shows which headset and control type are in use before entering VR, and starts VR when the phone
 * is held upright or the VR image is tapped. Each onResume registers an orientation listener and
 * binds a hummingbird service, and onPause undoes both. When the service connects,
 * serviceConnection compares connection states, sets the two labels and stores a "currentDevice"
 * code. When nothing is connected it may show a dialog that leads to SelectDeviceActivity.
 * launchVrOrPlayer calls openUnityLauncher or opens a video player for the intent's path, then
 * finishes the activity.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.VideoPlayerLauncher;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.brilerel.link.ble.BluetoothLeService;

import org.apache.commons.lang3.math.NumberUtils;

public class TransitionActivity extends BaseActivity {

	/**
	 * Indexed by the "SP_SELECTED_DEVICE" preference, so stored values must be 0 to 3; index 0 is
	 * usercenter_title_hmdtype and index 3 is usercenter_title_picoU.
	 */
	private int[] deviceTitleIds = {

	R.string.usercenter_title_hmdtype,

	R.string.usercenter_title_pico1,

	R.string.usercenter_title_pico1s,

	R.string.usercenter_title_picoU };

	private Button myDeviceButton;
	private TextView hmdIdView;
	private TextView operationView;
	private ImageView toVrImage;
	/**
	 * Static, so it is shared by every instance; it is set on each connect and cleared on
	 * disconnect.
	 */
	private static HummingBirdAIDLService hummingBirdService;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Copied from WingApp.bluetoothService, which BluetoothServiceConnector sets; it stays null
	 * until that service has connected.
	 */
	private static BluetoothLeService bluetoothLeService;
	private SensorManager sensorManager2;
	private TiltSensorListener sensorListener;
	private Sensor orientationSensor;
	/**
	 * Stops a second launch when the tilt listener calls launchVrOrPlayer again before finish takes
	 * effect.
	 */
	private boolean enterPending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEnabled = false;

		setContentView(R.layout.activity_user_ble_transition);

		setTitleBar(R.drawable.activity_fragment_main_bg_c,
				"进入VR", TitleBarType.TYPE_BACK_NONE_VR);
		toVrImage = (ImageView) findViewById(R.id.to_vr_img);
				toVrImage.setOnClickListener(this);
        hmdIdView = (TextView) findViewById(R.id.hmdid);
		operationView = (TextView) findViewById(R.id.operation);

		myDeviceButton = (Button) findViewById(R.id.mydevice);
		myDeviceButton.setClickable(true);
		myDeviceButton.setOnClickListener(this);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	}

	/**
	 * A null or empty "PLAYER_INTENT_KEYT" extra calls openUnityLauncher, and any other value goes
	 * to VideoPlayerLauncher as a path. enterPending lets only the first call launch, while finish
	 * runs on every call.
	 */
	private void launchVrOrPlayer() {
		final String launchFilePath = getIntent().getStringExtra("PLAYER_INTENT_KEYT");
		if (enterPending) {
			if (TextUtils.isEmpty(launchFilePath)) {
				openUnityLauncher();
			} else {
				VideoPlayerLauncher.openVideoPlayer(this.getApplicationContext(), launchFilePath);
			}
			enterPending = false;
		}

		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void showLoading(boolean show) {
		// The view is checked before posting, so TransitionLoadingRunnable never looks up a
		// missing view.
		if (findViewById(R.id.loading) != null) {

			runOnUiThread(TransitionLoadingRunnable.create(this, show));
		}
	}

	@Override
	public void onBackPressed() {
		showLoading(false);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("############## onresume");
		// A new listener is made on every resume, so its eventCount restarts at 0 and the first
		// reading after each resume is skipped.
		sensorManager2 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = sensorManager2.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorListener = new TiltSensorListener();
		sensorManager2.registerListener(sensorListener, orientationSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		// The service is bound on every resume and unbound in onPause, so the labels are refreshed
		// each time the screen returns.
		bindBluetoothService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("############## onPause");
		// Removes the listener registered in onResume, so tilting cannot launch anything while the
		// screen is paused.
		sensorManager2.unregisterListener(sensorListener);
        unbindBluetoothService();
    }

    @Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mydevice:

			Intent intent = new Intent();
			intent.setClass(TransitionActivity.this, MyDeviceActivity.class);
			startActivity(intent);
			break;

		case R.id.to_vr_img: {
			// Tapping the image takes the same path as holding the phone upright.
			launchVrOrPlayer();
			break;
		}
		default:
			break;

		}

	}

	/**
	 * Reads the preference file named "com.quasavex.wing.lark" in this app's own package and parses
	 * it as an int. The default "-1" gives -1, and a non-numeric value gives 0
	 * (STATE_DISCONNECTED). Neither equals STATE_CONNECTED (2).
	 */
	public int getLarkStatus(String key, String defValue) {
		String packageName = getPackageName();

		String larkPackage = "com.quasavex.wing.lark";
		String resultStr = getRemotePreference(this, packageName, larkPackage,
				key, defValue);

		Logger.debug("getLarkStatus key= " + key);
		Logger.debug("resultStr = " + resultStr);

		// NumberUtils.toInt also gives 0 for null; a stored "2" gives 2.
		int result = NumberUtils.toInt(resultStr);
		Logger.debug("result = " + result);

		return result;
	}

	// reads a string from the named preferences file of the given package
	public String getRemotePreference(Context context, String packageName,
			String remoteName, String remoteKey, String defValue) {
		// Needs a non-null context and an installed package; getLarkStatus passes this activity
		// and its own package name.
		Context packageContext = null;
		if (context != null) {
			try {
				packageContext = context.createPackageContext(
						packageName, Context.CONTEXT_RESTRICTED);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// A missing file or key returns defValue.
		SharedPreferences preferences = packageContext.getSharedPreferences(
				remoteName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return preferences.getString(remoteKey, defValue);
	}

	public void bindBluetoothService() {
		// Binds the separate hummingbird service package when HbClientActivity reports it present,
		// and otherwise the in-app HummingBirdControllerService. Both bind through
		// serviceConnection, which treats either binder as a HummingBirdAIDLService.
		if (HbClientActivity.isHbServiceExisted(this.getApplicationContext())) {
			Intent intent = new Intent(
					"com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			intent.setPackage("com.quasavex.hummingbirdsvc");
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			bindService(new Intent(this, HummingBirdControllerService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	public void unbindBluetoothService() {
		// Pairs with the bind in onResume; both use the same serviceConnection.
		unbindService(serviceConnection);
	}

    /**
     * Picks the labels from the first connected source, in this order: the BLE service
     * (currentDevice 1), the hummingbird service (2), the lark preference (1), and otherwise the
     * gaze fallback (0).
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			int hmConnectionState;
			int mcConnectionState;

			// asInterface returns null for a null binder, which the null check below handles.
			hummingBirdService = HummingBirdAIDLService.Stub.asInterface(service);
			bluetoothLeService = WingApp.bluetoothService;

			// 0 equals STATE_DISCONNECTED and is kept when a service is missing or the remote call
			// fails.
			hmConnectionState = 0;
			try {
				if (hummingBirdService != null) {
					hmConnectionState = hummingBirdService.getConnectionState();
				}

			} catch (RemoteException e) {
				Logger.debug("mBluetoothLeServicePico2.getConnectionState exception");
				e.printStackTrace();
			}

			mcConnectionState = 0;
			if (bluetoothLeService != null) {
				mcConnectionState = bluetoothLeService.getConnectionState();
			}

			// This source is checked first, so when both services report connected, the pico1s
			// labels win.
			if (mcConnectionState == BluetoothProfile.STATE_CONNECTED) { // pico1s
				hmdIdView.setText(getResources().getString(R.string.hmd_type)
						+ ": "
						+ getResources().getString(R.string.usercenter_title_pico1s));
				operationView.setText(getResources().getString(
						R.string.operation_type)
						+ ": "
						+ getResources().getString(
								R.string.usercenter_title_pico1s));
				PreferenceUtils.putInt(TransitionActivity.this, "currentDevice",
						1);

			} else if (hmConnectionState == BluetoothProfile.STATE_CONNECTED) {
				// The default is 3 here, so with no saved selection the header shows
				// usercenter_title_picoU.
				int mSelectedDevice = PreferenceUtils.getInt(
						TransitionActivity.this, "SP_SELECTED_DEVICE", 3);
				hmdIdView.setText(getResources().getString(R.string.hmd_type)
						+ ": "
						+ getResources().getString(
								deviceTitleIds[mSelectedDevice]));
				operationView
						.setText(getResources().getString(
								R.string.operation_type)
								+ ": "
								+ getResources()
										.getString(
												R.string.usercenter_title_pico2));
				PreferenceUtils.putInt(TransitionActivity.this, "currentDevice",
						2);

			} else if (getLarkStatus("larkStatus", "-1") == BluetoothProfile.STATE_CONNECTED) { // pico1

				hmdIdView.setText(getResources().getString(R.string.hmd_type)
						+ ": "
						+ getResources().getString(R.string.usercenter_title_pico1));
				operationView.setText(getResources().getString(
						R.string.operation_type)
						+ ": "
						+ getResources().getString(
								R.string.usercenter_title_pico1));

				PreferenceUtils.putInt(TransitionActivity.this, "currentDevice",
						1);

			} else {
				// The default is 0 here, which gives usercenter_title_hmdtype when nothing was
				// saved.
				int mSelectedDevice = PreferenceUtils.getInt(
						TransitionActivity.this, "SP_SELECTED_DEVICE", 0);
				hmdIdView.setText(getResources().getString(R.string.hmd_type)
						+ ": "
						+ getResources().getString(
								deviceTitleIds[mSelectedDevice]));
				operationView
						.setText(getResources().getString(
								R.string.operation_type)
								+ ": "
								+ getResources()
										.getString(
												R.string.usercenter_title_3_gaze));
				PreferenceUtils.putInt(TransitionActivity.this, "currentDevice",
						0);

				// The flag is set right after the dialog is shown, so while it stays 1, later
				// connections with nothing connected only update the labels.
				if (PreferenceUtils.getInt(TransitionActivity.this, "firstInVr",
						0) == 0) {
					showCustomDialog(null, null,
							CustomDialogType.CUSTOM_DIALOG_TYPE_WITHOUT_BLE_DEVICE);
					PreferenceUtils.putInt(TransitionActivity.this,
							"firstInVr", 1);
				}

			}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the hummingbird reference is cleared; bluetoothLeService keeps its value until
			// the next connect.
			hummingBirdService = null;
		}
	};

	@Override
	public void onCancel(CustomDialog dlg, Object producer, Object param,
			CustomDialogType dialogType) {
		super.onCancel(dlg, producer, param, dialogType);
	}

	@Override
	public void onConfirm(CustomDialog dlg, Object producer, Object param,
			CustomDialogType dialogType) {
		// Confirming the no-device dialog opens SelectDeviceActivity while this screen stays open;
		// other dialog types go to BaseActivity.
		if (dialogType == CustomDialogType.CUSTOM_DIALOG_TYPE_WITHOUT_BLE_DEVICE) {
			Intent intent = new Intent();
			intent.setClass(TransitionActivity.this,
					SelectDeviceActivity.class);
			startActivity(intent);
		} else {
			super.onConfirm(dlg, producer, param, dialogType);
		}
	}

	private class TiltSensorListener implements SensorEventListener {
		/**
		 * Counts the readings received since this listener was created.
		 */
		int eventCount = 0;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			// For the orientation sensor, values[1] is pitch and values[2] is roll, both in
			// degrees.
			final float pitch = event.values[1];
			final float roll = event.values[2];
			boolean isUpright = false;
			eventCount++;
			// Upright means roll in (60, 100] and pitch in (-17, 70]. For example, roll 90 with
			// pitch 0 qualifies, but a roll of exactly 60 does not.
			if (roll > 60 && roll <= 100 && pitch > -17 && pitch <= 70) {
				isUpright = true;
			}

			// No launch happens while the no-device dialog is open, so the user can answer it
			// first.
			final boolean isDlgShowned = TransitionActivity.this
					.isDialogShowing(CustomDialogType.CUSTOM_DIALOG_TYPE_WITHOUT_BLE_DEVICE);

			if (eventCount > 1 && isUpright && !isDlgShowned) { // the first sensor event is ignored
				launchVrOrPlayer();
			}

		}

	}
}
