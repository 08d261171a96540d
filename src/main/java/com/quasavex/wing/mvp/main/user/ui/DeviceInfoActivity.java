/*
 * Shows details of the connected Bluetooth controller and checks a server for controller firmware
 * updates. Each onResume binds a controller service and each onPause unbinds it. On connection,
 * the callback decides whether a "1s" device (through WingApp.bluetoothService) or a "2" device
 * (through the AIDL interface) is connected, stores its type, version and MAC in preferences, and
 * fills the views. Tapping the update row runs checkForUpdate, which builds a version string from
 * that state, sends a CheckBluetoothUpdateRequest and shows either UpdateDialog or a toast.
 * Confirming the dialog starts BleUpgradeActivity with the device state.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.network.api.common.request.CheckBluetoothUpdateRequest;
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
import com.quasavex.wing.mvp.setting.BleUpgradeActivity;
import com.quasavex.wing.mvp.setting.SettingView;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.SelectableItem;
import com.quasavex.wing.widget.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SettingView, but showList, refreshList and navigateTo are empty, so only the loading,
 * toast, dialog and selection callbacks act.
 */
public class DeviceInfoActivity extends BaseActivity implements SettingView {
	RelativeLayout deviceUpdateLayout;
	RelativeLayout handsLayout;
	TextView deviceNameView;
	TextView macView;
	TextView versionView;
	TextView accountName;
	TextView accountIntegral;
	ImageView accountIcon;
	/**
	 * Raw list of SelectableItem built in onCreate from handLabels, right hand first, so position
	 * 0 matches the SP_SELECTED_HAND value 0 that the label code reads as right hand.
	 */
	private ArrayList handItems;
	String[] handLabels;
	TextView handNameView;
	/**
	 * Stays null until onServiceConnected finds a device reporting connection state 2.
	 */
	private String deviceType = null;

	// -----private---------------------------------------------------------------
	private UpdateDialog updateDialog;
	private Dialog loadingDialog;
	/**
	 * Static, so every instance shares it; set from the binder on each connect and cleared on
	 * disconnect.
	 */
	public static HummingBirdAIDLService hummingBirdService = null;
	/**
	 * The starting value "0" is what checkForUpdate treats as no known version.
	 */
	private String bleVersion = "0";
	/**
	 * Set only for type "2"; it picks the image letter sent to the server and is passed to the
	 * upgrade screen.
	 */
	private String imageType = null;
	String connectedMac;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.sensorEnabled = false;
		WingApp.getInstance().addVisibleActivity(this);
		WingApp.getInstance().addBackgroundActivity(this);
		setContentView(R.layout.activity_user_ble_deviceinfo);
		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,
			R.string.usercenter_title_deviceinfo, TitleBarType.TYPE_BACK_NONE_VR);

		deviceUpdateLayout = (RelativeLayout) this.findViewById(R.id.deviceupdate);
		handsLayout = (RelativeLayout) this.findViewById(R.id.hands);
		handNameView = (TextView) this.findViewById(R.id.handname);
		handLabels = new String[] {
			getString(R.string.usercenter_title_righthand),
			getString(R.string.usercenter_title_lefthand),
		};

		accountName = (TextView) this.findViewById(R.id.movie2d_account_name);
		accountIntegral = (TextView) this.findViewById(R.id.movie2d_account_integral);
		accountIcon = (ImageView) this.findViewById(R.id.movie2d_account_icon);

		deviceNameView = (TextView) this.findViewById(R.id.devicename);
		macView = (TextView) this.findViewById(R.id.mac);
		versionView = (TextView) this.findViewById(R.id.version);

		updateDialog = new UpdateDialog(this, R.style.Dialog_BgNotDark);
		updateDialog.setListener(updateListener);

		handItems = new ArrayList();

		// One item per label, in label order, so a list position equals the hand index stored in
		// preferences.
		for (String handName : handLabels) {
			SelectableItem item = new SelectableItem(handName);
			handItems.add(item);
		}

		handsLayout.setOnClickListener(this);
		deviceUpdateLayout.setOnClickListener(this);
	}

	@Override public void onBackPressed() {
		// Hides the loading overlay before the activity finishes, so a request still in flight
		// does not leave it showing.
		setLoading(false);
		super.onBackPressed();
	}

	@Override public void setLoading(boolean isLoading) {
		// Layouts without a loading view skip this; runOnUiThread lets callers on any thread
		// toggle the overlay.
		if (findViewById(R.id.loading) == null) return;

		runOnUiThread(DeviceInfoLoadingRunnable.create(this, isLoading));
	}

	@Override protected void onResume() {
		super.onResume();
		// Binding on every resume also refreshes the screen, because onServiceConnected is what
		// fills the device views.
		bindHummingBird();
	}

	@Override protected void onPause() {
		super.onPause();
		// Matches the bind made in onResume, so each bind is released before the next resume binds
		// again.
		unbindHummingBird();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.hands:
				// SP_SELECTED_HAND is the same key that onSelect and onServiceConnected read to
				// choose the hand label.
				showListDialog(handItems, "SP_SELECTED_HAND", null, null);
				break;
			case R.id.deviceupdate:
				checkForUpdate();
				break;
		}
	}

	@Override public void showList(List<?> list) {
	}

	@Override
	public void onSelect(View v, int position, String value, Object extra1, Object extra2) {
		// Value 0, which is also the default when nothing is stored, means right hand; any other
		// value means left hand.
		if (PreferenceUtils.getInt(this, "SP_SELECTED_HAND", 0) == 0) {
			handNameView.setText(getResources().getString(R.string.usercenter_title_righthand));
		} else {
			handNameView.setText(getResources().getString(R.string.usercenter_title_lefthand));
		}
	}

	@Override public void refreshList() {
	}

	@Override public void showToast(String txt) {
		super.showToast(txt);
	}

	@Override public void showDialog(CustomDialogType type) {
		// Creates a dialog only when none is showing, so repeated calls do not stack dialogs; the
		// dialog type is not used.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = createLoadingDialog(this);
			loadingDialog.show();
		}
	}

	@Override public void navigateTo(Class<? extends BaseActivity> c) {
	}

	private void checkForUpdate() {
		// deviceType is set only in onServiceConnected, to "1s" or "2"; until a connected device
		// has been recorded there, no version can be checked.
		if (deviceType == null) {
			ToastUtils.showToast(this, R.string.ble_update_noversion);
			return;
		}
		// For type "2" the version and image type are read from the service again at click time; a
		// RemoteException keeps the values saved at connection.
		if (deviceType.equals("2")) {
			try {
				bleVersion = "" + hummingBirdService.getBLEVersion();
				Log.i("marlo", "################## pico2version " + bleVersion);
				imageType = hummingBirdService.getBLEImageType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (deviceType.equals("1s")) {
			// Type "1s" re-reads only the version; imageType keeps whatever it held before.
			bleVersion = WingApp.bluetoothService.getLarkBleVersion();
		}

		// check for new bleversion
		if ((bleVersion.equals("0") || imageType == null) && deviceType.equals("2")) {
			ToastUtils.showToast(this, R.string.ble_update_noversion);
		} else if (!bleVersion.equals("0") || !deviceType.equals("1s")) {
			// Reads key "bleVersion" from the "com.quasavex.wing.lark" preferences of this app's own
			// package; a missing key comes back as "0", not null.
			String versionCodelark = getPreferenceValue(WingApp.getInstance(),
				WingApp.getInstance().getPackageName(), "com.quasavex.wing.lark", "bleVersion");
			if (deviceType.equals("1s") && versionCodelark == null) {
				ToastUtils.showToast(WingApp.getInstance(), R.string.is_last_version, R.drawable.point_bg);
			} else {
				setLoading(true);
				String requestversion = "";
				if (deviceType.equals("1s")) {
					// The 1s request uses the stored preference value, not bleVersion; for
					// example, a stored "123" is sent as "S0123".
					requestversion = "S0" + versionCodelark;
				} else {
					// Type "2" sends the plain number as text, for example "5".
					requestversion = "" + bleVersion;
					if (imageType.equals("a")) {
					}
				}
				// Final copy so the anonymous callback can compare the server's version against
				// exactly what was sent.
				final String finalVersionCodelark = requestversion;
				// The third parameter is the other image slot: image type "a" asks for "b", and
				// anything else, including null (which concatenation turns into "null"), asks for
				// "a".
				ApiClient.getInstance(this)
					.createRequest(CheckBluetoothUpdateRequest.class)
					.setUpdateParams("" + requestversion, deviceType,
						("" + imageType).equals("a") ? "b" : "a")
					.setCallback(new ResultListener<UpdateInfo>() {
						@Override public void onResult(UpdateInfo updateInfo) {
							Logger.debug("success: " + updateInfo.toString());
							setLoading(false);
							try {
								String isForceUpdate = updateInfo.getForceUpdate();
								String hasNewVersion = updateInfo.getVersionCode();
								String changelog = updateInfo.getReleaseNote();
								String downloadUrl = updateInfo.getUrl();
								boolean isForceUpdate1 = false;
								// The server's "{}" placeholder becomes an empty string for the
								// URL (ignoring case) and for the release note.
								if (downloadUrl != null && downloadUrl.equalsIgnoreCase("{}")) {
									downloadUrl = "";
								}
								if (changelog != null && changelog.equals("{}")) {
									changelog = "";
								}
								if (isForceUpdate != null && "1".equals(isForceUpdate)) {
									isForceUpdate1 = true;
								}
								// A forced update counts as a new version whatever the version
								// comparison below gives.
								boolean hasNewVersion1 = isForceUpdate1;
								// The 1s versions are compared in the "S0" form sent; a longer
								// version ranks higher, and equal lengths compare character by character.
								if (deviceType.equals("1s") && hasNewVersion != null
									&& (hasNewVersion.length() > finalVersionCodelark.length()
									|| (hasNewVersion.length() == finalVersionCodelark.length()
									&& hasNewVersion.compareTo(finalVersionCodelark) > 0))) {
									// lark version
									Log.i(className,
										"#############versionCodelark1s  "
											+ finalVersionCodelark);
									// Example: "S0124" against a sent "S0123" has equal length and
									// '4' > '3', so it is newer; "S01000" is newer only because it
									// is longer.
									hasNewVersion1 = true;
								} else if (deviceType.equals("2") && hasNewVersion != null && Integer.parseInt(hasNewVersion) > Integer.parseInt(bleVersion)) {
									Log.i(className, "#############versionCodelark2  "
										+ Integer.parseInt(hasNewVersion) + "  "
										+ Integer.parseInt(bleVersion));
									hasNewVersion1 = true;
								}
								if (hasNewVersion1) {
									updateDialog.setUpdateInfo(isForceUpdate1, hasNewVersion,
										changelog, downloadUrl);
									updateDialog.show();
								} else {
									ToastUtils.showToast(WingApp.getInstance(), R.string.is_last_version,
										R.drawable.point_bg);
								}
							} catch (Exception e) {
								// Any failure while reading the result, including a null
								// updateInfo, ends in the error toast rather than a dialog.
								e.printStackTrace();
								ToastUtils.showToast(WingApp.getInstance(), R.string.version_get_error,
									R.drawable.point_bg);
							}
						}
					})
					.setErrorCallback(DeviceInfoErrorCallback.create(this))
					.execute();
			}
		} else {
			// Reached only for type "1s" whose version is "0".
			ToastUtils.showToast(this, R.string.ble_update_noversion);
		}
	}

	/**
	 * Static and given the activity explicitly; DeviceInfoErrorCallback.create(this) receives this
	 * activity. It hides the overlay and shows the helper's message, with "" + turning a null
	 * message into text.
	 */
	static void handleError(DeviceInfoActivity activity, Exception error) {
		Log.i(activity.className,
			"################## \u4e0e\u670d\u52a1\u5668\u4ea4\u4e92\u8fd4\u56de\u5f02\u5e38\u4fe1\u606f "
				+ error);
		activity.setLoading(false);
		activity.showToast("" + ErrorMessageHelper.getInstance(activity).getErrorMessage(error));
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override public void onServiceConnected(ComponentName className, IBinder service) {
			// Kept even when no device is connected, so later clicks and the update dialog can
			// query the service.
			hummingBirdService = HummingBirdAIDLService.Stub.asInterface(service);
			try {
				// The 1s path is checked first, so if both services report state 2 the device is
				// recorded as "1s"; only state 2 records a device.
				if (WingApp.bluetoothService != null
					&& WingApp.bluetoothService.getConnectionState()
					== 2) {
					// The hand row applies only to type "2": it is hidden for 1s and shown for 2.
					handsLayout.setVisibility(View.GONE);
					deviceType = "1s";
					bleVersion = WingApp.bluetoothService.getLarkBleVersion();
					// Values are cached in preferences, and the views below read MAC and type back
					// from them; when neither branch matches, values from an earlier connection
					// are shown, and "unknown" or the disconnected text appear only if nothing was
					// ever stored.
					PreferenceUtils.putString(DeviceInfoActivity.this,
						"SP_SELECTED_BLEVERSION",
						WingApp.bluetoothService.getLarkBleVersion());
					PreferenceUtils.putString(DeviceInfoActivity.this, "SP_SELECTED_BLEMSC",
						WingApp.bluetoothService.getConnectDeviceMac());

					PreferenceUtils.putString(DeviceInfoActivity.this, "SP_SELECTED_BLETYPE",
						getResources().getString(R.string.usercenter_title_pico1s));
				} else if (hummingBirdService != null && hummingBirdService.getConnectionState()
					== 2) {
					bleVersion = hummingBirdService.getBLEVersion() + "";
					Log.i("marlo", "################## pico2version " + bleVersion);
					imageType = hummingBirdService.getBLEImageType();
					Log.i("marlo", "################## pico2imagetype " + imageType);
					handsLayout.setVisibility(View.VISIBLE);
					deviceType = "2";
					PreferenceUtils.putString(DeviceInfoActivity.this, "SP_SELECTED_BLETYPE",
						getResources().getString(R.string.usercenter_title_pico2));
					PreferenceUtils.putString(DeviceInfoActivity.this, "SP_SELECTED_BLEMSC",
						hummingBirdService.getConnectDeviceMac());
					connectedMac = hummingBirdService.getConnectDeviceMac();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			if (PreferenceUtils.getInt(DeviceInfoActivity.this, "SP_SELECTED_HAND", 0)
				== 0) {
				handNameView.setText(
					getResources().getString(R.string.usercenter_title_righthand));
			} else {
				handNameView.setText(
					getResources().getString(R.string.usercenter_title_lefthand));
			}

			// Shows the value from this connection, or the previous value or "0" if no device
			// matched.
			versionView.setText(bleVersion);
			macView.setText(PreferenceUtils.getString(DeviceInfoActivity.this,
				"SP_SELECTED_BLEMSC", "unknown"));

			deviceNameView.setText(
				PreferenceUtils.getString(DeviceInfoActivity.this, "SP_SELECTED_BLETYPE",
					getResources().getString(R.string.usercenter_title_3_disconnected)));
		}

		@Override public void onServiceDisconnected(ComponentName arg0) {
			// Only the service reference is cleared; deviceType, bleVersion and the shown views
			// keep their last values.
			hummingBirdService = null;
		}
	};

	public static Dialog createLoadingDialog(Context context) {
		// Without text, the label in the dialog is hidden.
		return createLoadingDialog(context, null);
	}

	public static Dialog createLoadingDialog(Context context, String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_container);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_img);
		Animation hyperspaceJumpAnimation =
			AnimationUtils.loadAnimation(context, R.anim.loading_anim);
		// The animation is started on the image before the dialog exists, so it is already running
		// when shown.
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		TextView tv = (TextView) v.findViewById(R.id.loading_txt);
		// A null or empty string hides the text line instead of showing a blank line.
		if (text != null && text.length() > 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		} else {
			tv.setVisibility(View.GONE);
		}
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Cancelable, so the back key can close the spinner.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	private UpdateDialog.OnUpdateListener updateListener =
		new UpdateDialog.OnUpdateListener() {
			@Override
			public void onConfirm(String version, String releaseNote, String url, boolean forceUpdate) {
				try {
					if (hummingBirdService != null) {
						hummingBirdService.getConnectionState();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// For "1s" the upgrade screen opens only while bluetoothService reports state 2;
				// type "2" always goes on to the upgrade screen.
				if (deviceType.equals("1s")
					&& (WingApp.bluetoothService == null
					|| WingApp.bluetoothService.getConnectionState()
					!= 2)) {
					showToast(getResources().getString(R.string.ble_notconnected_cannot_ota));
				} else {
					Intent intent = new Intent(DeviceInfoActivity.this, BleUpgradeActivity.class);
					// NEW_TASK is needed because the activity is started from the application
					// context rather than from this activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					intent.putExtra("version", version);
					intent.putExtra("forceUpdate", forceUpdate);
					intent.putExtra("deviceType", deviceType);
					// imgtype is null for "1s"; imgver passes the version read at connection or on
					// the last click.
					intent.putExtra("imgtype", imageType);
					intent.putExtra("imgver", bleVersion);
					WingApp.getInstance().startActivity(intent);
				}
			}
		};

	public void bindHummingBird() {
		if (HbClientActivity.isHbServiceExisted(getApplicationContext())) {
			//if hummingbird service exist then use it.
			Intent intent =
				new Intent("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Setting the package makes the action intent explicit, which bindService requires for
			// service intents on newer Android releases.
			intent.setPackage("com.quasavex.hummingbirdsvc");

			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			//otherwise bind the local HummingBird controller service
			Intent intent =
				new Intent(DeviceInfoActivity.this, HummingBirdControllerService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void unbindHummingBird() {
		//both bind paths use the same connection
		unbindService(serviceConnection);
	}

	//-----read a string from the given package's shared preferences, default "0"-------------
	public String getPreferenceValue(Context context, String packageName, String preferencesName,
									 String key) {
		// A missing key yields "0", so callers never receive null for an absent value.
		String preValue = getRemotePreferenceValue(context, packageName, preferencesName,
			key, "0");
		return preValue;
	}

	public String getRemotePreferenceValue(Context context, String packageName,
											String preferencesName, String key,
											String default_value)

	{
		Context remote_context = null;
		if (context != null) {
			try {
				// CONTEXT_RESTRICTED opens the package only to reach its preference files; if the
				// package is not found, the error is logged and remote_context stays null.
				remote_context =
					context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// MODE_MULTI_PROCESS makes the preferences file be reloaded when another process may have
		// written it.
		return remote_context.getSharedPreferences(preferencesName,
			Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS)
			.getString(key, default_value);
	}
}
