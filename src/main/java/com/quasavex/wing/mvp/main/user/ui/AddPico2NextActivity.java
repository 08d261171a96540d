/*
 * Searches for the controller over BLE through a bound hummingbird service, lists what it finds
 * and connects to the chosen device. onResume binds the service, and the first connection starts a
 * scan and posts message 2 to end the scan window after 5 seconds. Found devices arrive as
 * broadcasts and fill the parallel deviceNames and deviceMacs lists. When the scan ends,
 * ScanHandler connects straight to a single device or shows a picker for several. A connected
 * broadcast sets connectState to 1, saves the choice and turns the button into Finish, and onPause
 * stops the scan, drops pending messages, unbinds and unregisters.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.ble.adapter.BleAdapterUtils;
import com.quasavex.wing.ble.adapter.QuasaVexBleAdapter;
import com.quasavex.wing.ble.adapter.QuasaVexLark2BleAdapter;
import com.quasavex.wing.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddPico2NextActivity extends BaseActivity {
	Button nextButton = null;
	ImageView picoImage;
	TextView accountName, accountIntegral;
	ImageView accountIcon;
	TextView  toastText,connectText;
	PopupWindow searchResultPopup;
	int pendingCount = 0;
	/**
	 * Frame counter for the text animations in ScanHandler: every handled message raises it and
	 * tickCount % 4 picks one of four strings; it is reset to 0 whenever an animation ends or a
	 * connection attempt starts.
	 */
	int tickCount = 0;
	/**
	 * MAC addresses in discovery order; index i matches deviceNames at index i, which the picker
	 * relies on to map a tapped row to its address.
	 */
	List<String> deviceMacs = new ArrayList<String>();
	ScanHandler scanHandler = new ScanHandler();
	/**
	 * Created with the picker and backed directly by deviceNames, so adding a name needs only
	 * notifyDataSetChanged; it stays null until the picker is first shown.
	 */
	private ArrayAdapter<String> deviceAdapter;
	List<String> deviceNames = new ArrayList<String>();
	/**
	 * 0 while searching or idle and 1 once the connected broadcast arrives; at 1 ScanHandler
	 * ignores every message, and the Next and back buttons close all visible add-device screens.
	 */
	private int connectState = 0;
	MyBroadCastReceiver receiver = null;
	IntentFilter broadcastFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEnabled = false;
		setContentView(R.layout.activity_user_ble_addpico2);
        WingApp.getInstance().addVisibleActivity(AddPico2NextActivity.this);

        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,R.string.usercenter_title_addpico2,TitleBarType.TYPE_BACK_NONE_VR);

		nextButton = (Button) findViewById(R.id.next);
		toastText  = (TextView) findViewById(R.id.toast);
		connectText = (TextView) findViewById(R.id.connect);
        nextButton.setText(getResources().getString(R.string.usercenter_title_addpico1_jump));
		picoImage = (ImageView) findViewById(R.id.picoimg);
		accountName = (TextView) findViewById(R.id.movie2d_account_name);
		accountIntegral = (TextView) findViewById(R.id.movie2d_account_integral);
		accountIcon = (ImageView) findViewById(R.id.movie2d_account_icon);
        picoImage.setBackgroundResource(R.drawable.my_home_mydevice_addpico2);

		// Starts the searching text animation at once; the real scan begins only when the service
		// connects after onResume binds it.
		scanHandler.sendEmptyMessage(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG);
		nextButton.setOnClickListener(AddPico2NextActivity.this);
		// Replaces the text set a few lines above; the button stays disabled and gray until the
		// scan window ends or a connection attempt fails.
		nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
		connectText.setVisibility(View.VISIBLE);
		nextButton.setClickable(false);
		nextButton.setBackgroundResource(R.color.gray);
		// Registered here and in onResume only when onPause has cleared it, so at most one
		// registration exists at a time.
		registerConnectionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 显示加载动画
	 */
	public void showLoading(boolean show) {
		if (findViewById(R.id.loading) != null) {

			runOnUiThread(Pico2NextLoadingRunnable.create(this, show));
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
		if (receiver == null) {
			registerConnectionReceiver();
		}
		bindHummingBird();
	}

	/**
	 * Listens for the timeout, connected, disconnected and device-info actions;
	 * MyBroadCastReceiver tells them apart by action string.
	 */
	private void registerConnectionReceiver() {
		receiver = new MyBroadCastReceiver();
		broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("com.quasavex.wing.bluetooth.ble.broadcast.timeout");
		broadcastFilter.addAction("com.quasavex.wing.ble.picobroadcast.connected");
		broadcastFilter.addAction("com.quasavex.wing.ble.picobroadcast.disconnected");
		broadcastFilter.addAction("com.quasavex.wing.ble.lark2.broadcast.device.info");
		// It registers a receiver for multiple actions
		registerReceiver(receiver, broadcastFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels every pending animation and picker-dismiss message so no handler callback
		// touches the views after the screen leaves the foreground.
		scanHandler.removeMessages(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG);
		scanHandler.removeMessages(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG);
		scanHandler.removeMessages(ScanHandler.USER_CENTER_CONNECTBLE_CONNECT_SUCCESS_MSG);
		scanHandler.removeMessages(ScanHandler.USER_CENTER_STOPBLESCAN_MSG);
		// A still-pending scan-end message means the scan window was cut short; clearing
		// scanStarted lets the next onServiceConnected after onResume start a fresh scan instead
		// of skipping it.
		if (scanHandler.hasMessages(2)) {
			scanStarted = false;
		}
		scanHandler.removeMessages(2);
		try {
			if (hummingBirdService != null)
				hummingBirdService.scanBleDevice(false);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unbindHummingBird();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.next:
				// With no connection yet the button means search again: old results are cleared
				// and a new 5-second scan window starts, but only while the service is bound;
				// otherwise the click does nothing.
				if (connectState == 0) {
                    deviceMacs.clear();
                    deviceNames.clear();
                    if (hummingBirdService != null){
                        try {
                            hummingBirdService.scanBleDevice(true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        scanHandler.sendEmptyMessageDelayed(2,5000);
                        nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
                        connectText.setVisibility(View.VISIBLE);
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.color.gray);
                        scanHandler.sendEmptyMessage(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG);
                    }
				} else if (connectState == 1) {
					// After success the button reads Finish and closes every activity registered
					// through addVisibleActivity, including the first add-device screen.
					WingApp.getInstance().finishVisibleActivities();
				}
				break;
			case R.id.backImage:
				// Back follows the same rule: after a connection it closes both add-device
				// screens, before one it closes only this screen.
				if (connectState == 1) {
					WingApp.getInstance().finishVisibleActivities();
				} else {
					finish();
				}
				break;
			default:
				break;
		}

		super.onClick(v);
	}

	/**
	 * Builds the picker lazily on first use and reuses it afterwards; later calls only make it
	 * focusable again and show it centred over the device image.
	 */
	private void showDeviceListPopup() {
		LayoutInflater aboutMeInflater = LayoutInflater.from(getApplicationContext());
		View aboutMeView = aboutMeInflater.inflate(R.layout.usercenter_ble_search_result, null);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeigh = windowManager.getDefaultDisplay().getHeight();
		if (searchResultPopup == null) {
			// Width and height are both two thirds of the screen width, giving a square; a
			// 1080-pixel-wide screen yields a 720 by 720 popup.
			searchResultPopup = new PopupWindow(findViewById(R.id.mainLayout), 2 * screenWidth / 3, 2 * screenWidth / 3);
			searchResultPopup.setContentView(aboutMeView);

			ListView listView = (ListView) aboutMeView.findViewById(R.id.list);
			deviceAdapter = new ArrayAdapter<String>(this, R.layout.usercenter_ble_search_result_item, deviceNames);
			listView.setAdapter(deviceAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (hummingBirdService != null){
						try {
							hummingBirdService.scanBleDevice(false);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					scanHandler.removeMessages(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG);
					scanHandler.sendEmptyMessage(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG);
					scanHandler.removeMessages(ScanHandler.USER_CENTER_STOPBLESCAN_MSG);
					tickCount = 0;
					searchResultPopup.setFocusable(false);
					searchResultPopup.dismiss();
					nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
					connectText.setVisibility(View.VISIBLE);
					nextButton.setClickable(false);
					nextButton.setBackgroundResource(R.color.gray);
					if (hummingBirdService != null) {
						try {
							hummingBirdService.connectHummingBird(deviceMacs.get(position));
						} catch (RemoteException e) {
							e.printStackTrace();
							// A failed remote call ends the connecting animation the same way a
							// timeout broadcast does and re-enables the button.
							scanHandler.sendEmptyMessage(ScanHandler.USER_CENTER_CONNECTBLE_TIMEOUT_MSG);
						}
					}
					PreferenceUtils.putString(AddPico2NextActivity.this, "SP_SELECTED_BLEMSC", deviceMacs.get(position));
				}
			});
			// A background drawable together with setOutsideTouchable lets a touch outside the
			// list close the picker.
			searchResultPopup.setBackgroundDrawable(new BitmapDrawable());
			searchResultPopup.setOutsideTouchable(true);
		}
		searchResultPopup.setFocusable(true);
		searchResultPopup.update();
		searchResultPopup.showAtLocation(picoImage, Gravity.CENTER, 0, 0);
	}

	/**
	 * Static, so all instances of this activity share the last bound service; it is set on connect
	 * and cleared on disconnect.
	 */
	public static HummingBirdAIDLService hummingBirdService;
	/**
	 * Makes the scan start only on the first service connection; onPause resets it when the scan
	 * window was cut short.
	 */
	public boolean scanStarted = false;

	public void bindHummingBird() {

		// Prefers the standalone hummingbird service when HbClientActivity reports it present,
		// binding it by action and package; otherwise binds the HummingBirdControllerService
		// bundled with the app.
		if (HbClientActivity.isHbServiceExisted(this.getApplicationContext())){
			Log.i(className, "mBluetoothLeServicePico2 ServiceConnection  111111111");
			Intent localIntent = new Intent("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			localIntent.setPackage("com.quasavex.hummingbirdsvc");
			bindService(localIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}else{
			bindService(new Intent(this, HummingBirdControllerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}

	}

	public void unbindHummingBird() {
		unbindService(serviceConnection);
	}

	/**
	 * Binds the hummingbird service and starts a BLE scan the first time it connects.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			hummingBirdService = HummingBirdAIDLService.Stub.asInterface(service);
			// Scanning starts only if the binder yielded an interface and no scan has started yet;
			// the flag is set before the remote call, so a failing call is not retried on a later
			// connection.
			if (hummingBirdService != null && !scanStarted) {
				try {
					scanStarted = true;
					Log.i(className, "mBluetoothLeServicePico2 ServiceConnection   2222222");
					hummingBirdService.scanBleDevice(true);

				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Message 2 closes the 5-second scan window; ScanHandler then chooses between no
				// device, one device and the picker.
				scanHandler.sendEmptyMessageDelayed(2,5000);
			} else {
				Log.i("berton", "mBluetoothLeServicePico2" + (hummingBirdService != null ? false : true) + "   " + scanStarted);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			hummingBirdService = null;
		}
	};


	public class ScanHandler extends Handler {

		public static final int USER_CENTER_CONNECTBLE_SCAN_MSG       = 41152;
		public static final int USER_CENTER_CONNECTBLE_CONNECTING_MSG = 41153;

		public static final int USER_CENTER_CONNECTBLE_CONNECT_SUCCESS_MSG = 41155;
		public static final int USER_CENTER_STOPBLESCAN_MSG                = 3;
		public static final int USER_CENTER_CONNECTBLE_TIMEOUT_MSG         = 41156;

		@Override
		public void handleMessage(Message msg) {
			// Once connected, every message, success and timeout included, is dropped without
			// reaching super.
			if (1 != connectState) {
				tickCount++;
				if (msg.what == ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG) {
					// Each pass shows the frame for tickCount % 4 and reposts itself after 500 ms,
					// so the four search strings cycle every 2 seconds; tickCount 1, 2, 3, 4 shows
					// search1, search2, search3, then search.
					switch (tickCount % 4) {
						case 0: {
							connectText.setText(getResources().getString(R.string.usercenter_title_search));
							sendEmptyMessageDelayed(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG, 500);
							break;
						}
						case 1: {
							connectText.setText(getResources().getString(R.string.usercenter_title_search1));
							sendEmptyMessageDelayed(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG, 500);
							break;
						}
						case 2: {
							connectText.setText(getResources().getString(R.string.usercenter_title_search2));
							sendEmptyMessageDelayed(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG, 500);
							break;
						}
						case 3: {
							connectText.setText(getResources().getString(R.string.usercenter_title_search3));
							sendEmptyMessageDelayed(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG, 500);
							break;
						}
						default:
							break;
					}
				} else if (msg.what == ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG) {
					// The same four-frame loop with the connecting strings; it runs until the
					// success or timeout branch, or onPause, removes it.
					switch (tickCount % 4) {
						case 0: {
							connectText.setText(getResources().getString(R.string.usercenter_title_connect));
							sendEmptyMessageDelayed(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG, 500);
							break;
						}
						case 1: {
							connectText.setText(getResources().getString(R.string.usercenter_title_connect1));
							sendEmptyMessageDelayed(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG, 500);
							break;
						}
						case 2: {
							connectText.setText(getResources().getString(R.string.usercenter_title_connect2));
							sendEmptyMessageDelayed(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG, 500);
							break;
						}
						case 3: {
							connectText.setText(getResources().getString(R.string.usercenter_title_connect3));
							sendEmptyMessageDelayed(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG, 500);
							break;
						}
						default:
							break;
					}
				} else if (msg.what == ScanHandler.USER_CENTER_CONNECTBLE_CONNECT_SUCCESS_MSG) {
					removeMessages(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG);
					connectText.setText(getResources().getString(R.string.usercenter_title_connect_success));
					nextButton.setText(getResources().getString(R.string.usercenter_title_finish));
					nextButton.setClickable(true);
					nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);


					tickCount = 0;
				} else if (msg.what == 2) {
					connectText.setText(getResources().getString(R.string.usercenter_title_searchfinish));
					removeMessages(ScanHandler.USER_CENTER_CONNECTBLE_SCAN_MSG);
					nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
					nextButton.setClickable(true);
					nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);
					tickCount = 0;
					connectState = 0;
					if (deviceNames.size() <= 0) {
						connectText.setText(getResources().getString(R.string.usercenter_title_connect_searchno));
					} else if (deviceNames.size() == 1) {
						nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
						connectText.setVisibility(View.VISIBLE);
						nextButton.setClickable(false);
						nextButton.setBackgroundResource(R.color.gray);
						scanHandler.sendEmptyMessage(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG);
						if (hummingBirdService != null)
							try {
								hummingBirdService.connectHummingBird(deviceMacs.get(0));
							} catch (RemoteException e) {
								e.printStackTrace();
								scanHandler.sendEmptyMessage(ScanHandler.USER_CENTER_CONNECTBLE_TIMEOUT_MSG);
							}
					} else {
						// Two or more results open the picker; an older auto-dismiss is cancelled
						// and a new one is scheduled through message 3 after 10 seconds.
						scanHandler.removeMessages(ScanHandler.USER_CENTER_STOPBLESCAN_MSG);
						showDeviceListPopup();
						// showDeviceListPopup creates deviceAdapter on first use, so the refresh
						// must come after it.
						deviceAdapter.notifyDataSetChanged();
						scanHandler.sendEmptyMessageDelayed(ScanHandler.USER_CENTER_STOPBLESCAN_MSG, 10000);
					}
				} else if (msg.what == ScanHandler.USER_CENTER_STOPBLESCAN_MSG) {
					if (searchResultPopup != null && searchResultPopup.isShowing()) {
						searchResultPopup.dismiss();
					}
				} else if (msg.what == ScanHandler.USER_CENTER_CONNECTBLE_TIMEOUT_MSG) {
					Logger.debug("USER_CENTER_CONNECTBLE_TIMEOUT_MSG");
					// Stops the connecting animation and re-enables the button so the user can
					// search again; connectState stays 0.
					removeMessages(ScanHandler.USER_CENTER_CONNECTBLE_CONNECTING_MSG);
					connectText.setText(getResources().getString(R.string.ble_connect_timeout));
					nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
					nextButton.setClickable(true);
					nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);
					tickCount = 0;
				}
				super.handleMessage(msg);
			}
		}
	}

	public class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("intent.getAction " + intent.getAction());
			if (intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.connected")) {

				// Setting connectState first freezes ScanHandler, and removing message 2 drops a
				// pending scan end.
				connectState = 1;
				scanHandler.removeMessages(2);
				scanHandler.sendEmptyMessage(ScanHandler.USER_CENTER_CONNECTBLE_CONNECT_SUCCESS_MSG);
				tickCount = 0;
				// Because the handler ignores messages once connectState is 1, the success text
				// and Finish button are set here directly.
				connectText.setText(getResources().getString(R.string.usercenter_title_connect_success));
				nextButton.setText(getResources().getString(R.string.usercenter_title_finish));
				nextButton.setClickable(true);
				nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);
				String connectedBleMac = intent.getStringExtra("connected_device_mac");
				BleAdapterUtils.setString(WingApp.getInstance().getApplicationContext(), "last_connected_ble_hummingbird", connectedBleMac);

				Logger.debug("connected_device_mac " + connectedBleMac);
				QuasaVexBleAdapter.stopConnect();
				QuasaVexLark2BleAdapter.startBleAutoConnect(WingApp.getInstance().getApplicationContext());
				// Records the selection as device type 3 with the pico2 label and copies the
				// configuration files for type 3 through DeviceConfigFiles.
				PreferenceUtils.putInt(AddPico2NextActivity.this, "SP_SELECTED_DEVICE", 3);
				PreferenceUtils.putString(AddPico2NextActivity.this, "SP_SELECTED_BLETYPE",  getResources().getString(R.string.usercenter_title_pico2));

				DeviceConfigFiles.copyCardboardParams(AddPico2NextActivity.this.getApplicationContext(), 3);
				DeviceConfigFiles.copyPsdkConfig(AddPico2NextActivity.this.getApplicationContext(), 3);

			} else if (intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.disconnected")) {
			} else if (intent.getAction().equals("com.quasavex.wing.ble.lark2.broadcast.device.info")) {
				String deviceMac = intent.getStringExtra("DeviceMac");
				// Skips null values, values shorter than 15 characters and addresses already
				// listed, so repeated reports of one device add a single row.
				if (deviceMac != null && deviceMac.length() >= 15 && !deviceMacs.contains(deviceMac)) {
					// The label is the pico2 name plus characters 12-13 and 15 onward of the
					// address; a 17-character address AA:BB:CC:DD:EE:FF gives the name followed by
					// -EEFF.
					deviceNames.add(getResources().getString(R.string.usercenter_title_pico2) + "-" + deviceMac.substring(12, 14) + deviceMac.substring(15));
					deviceMacs.add(deviceMac);
					// The adapter exists only after the picker has been shown once; before that,
					// new names are picked up when it is created.
					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals("com.quasavex.wing.bluetooth.ble.broadcast.timeout")) {
				// A connection timeout stops any scan and posts the timeout message, which the
				// handler drops if the device has already connected.
				try {
					if (hummingBirdService != null)
						hummingBirdService.scanBleDevice(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				scanHandler.sendEmptyMessage(ScanHandler.USER_CENTER_CONNECTBLE_TIMEOUT_MSG);
			}
		}
	}


};
