/*
 * Shows which headset is connected and drives the unbind and add-device flow for it. Connection
 * state comes from three sources checked in a fixed order: the Bluetooth service held by WingApp,
 * a bound hummingbird AIDL service, and a "larkStatus" preference read through a package context.
 * updateDeviceState turns the first match into deviceState, icons, labels and button states. A
 * broadcast receiver, registered for the activity's whole life, records the chosen device in
 * preferences and reruns the bind-and-update step, sometimes after a delay through handler3.
 * handler3 is the one place the tip text changes, fed by a background thread that posts a tick
 * every 500 ms while no device is connected; onResume binds and refreshes, onPause stops ticking
 * and unbinds, and onDestroy releases the receiver, queued messages and any remaining binding.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quasavex.wing.ble.adapter.BleAdapterUtils;
import com.quasavex.wing.ble.adapter.QuasaVexBleAdapter;
import com.quasavex.wing.ble.adapter.QuasaVexLark2BleAdapter;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.dialog.SelectableItem;

import java.util.ArrayList;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Button clicks and dialog results arrive through the BaseActivity hooks onClick, onSelect and
 * onConfirm, which this class overrides.
 */
public class MyDeviceActivity extends BaseActivity {
    /**
     * The headset updateDeviceState last found; onClick picks the unbind dialog from it, and it
     * stays disconnect until the first update.
     */
    private enum Device {
        lark1,
        lark1s,
        lark2,
        disconnect
    };

    RelativeLayout addDeviceButton, hmdTypeButton;
    LinearLayout bleInfoLayout;
    /**
     * Both arrays hold four labels in the same order; deviceNamesUnity is indexed by the
     * SP_SELECTED_DEVICE preference, so index 0 is the headset-type prompt and 1, 2 and 3 are the
     * labels the receiver stores with those values.
     */
    String[] deviceNames, deviceNamesUnity;
    ImageView hmdTypeIcon, lastDeviceImage, connectStateImage, operationIcon, addImage;
    TextView tipText, hmdTypeText, operationText, operationTextView, hmdText, addText, accountName, accountIntegral;
    ImageView accountIcon;
    IntentFilter intentFilter;
    MyBroadCastReceiver receiver;
    /**
     * Built from deviceNamesUnity in the same order, so a list position equals the
     * SP_SELECTED_DEVICE index it stands for.
     */
    private ArrayList<SelectableItem> deviceList;
    BluetoothAdapter bluetoothAdapter;
    private Device deviceState = Device.disconnect;
    /**
     * Refreshed in onResume and on ACTION_STATE_CHANGED; message 1 reads it to choose between the
     * dotted waiting tip and the Bluetooth-off tip.
     */
    private boolean bluetoothEnabled = false;
    /**
     * Both states hold the last values read from their services; when a service is null or the
     * call throws, the previous value stays and is still used by updateDeviceState and onConfirm.
     */
    int wingConnectionState;
    int hummingBirdState = 0;

    /**
     * Each connect action stores a device index (1, 2 or 3) plus its label before refreshing, so
     * onSelect and later visits see the same device; disconnect actions only refresh and leave the
     * stored device in place.
     */
    public class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("intent action " + intent.getAction());

            if (intent.getAction().equals("com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.connected")) {
                PreferenceUtils.putInt(MyDeviceActivity.this, "SP_SELECTED_DEVICE", 1);
                PreferenceUtils.putString(MyDeviceActivity.this, "SP_SELECTED_BLETYPE", getResources().getString(R.string.usercenter_title_pico1));
                // The 5000 ms connect delay and 1000 ms disconnect delay post message 5, which
                // calls bindHummingBirdAndUpdateState after that time.
                handler3.sendEmptyMessageDelayed(5, 5000);
            } else if (intent.getAction().equals("com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.disconnected")) {
                handler3.sendEmptyMessageDelayed(5, 1000);
            } else if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.connected")) {
                PreferenceUtils.putInt(MyDeviceActivity.this, "SP_SELECTED_DEVICE", 2);
                PreferenceUtils.putString(MyDeviceActivity.this, "SP_SELECTED_BLETYPE", getResources().getString(R.string.usercenter_title_pico1s));
                bindHummingBirdAndUpdateState();
            } else if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.disconnected")) {
                bindHummingBirdAndUpdateState();
            } else if (intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.connected")) {
                PreferenceUtils.putInt(MyDeviceActivity.this, "SP_SELECTED_DEVICE", 3);
                PreferenceUtils.putString(MyDeviceActivity.this, "SP_SELECTED_BLETYPE", getResources().getString(R.string.usercenter_title_pico2));
                bindHummingBirdAndUpdateState();
            } else if (intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.disconnected")) {
                bindHummingBirdAndUpdateState();
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only the cached flag changes here; the tip picks it up on the next message 1.
                bluetoothEnabled = bluetoothAdapter.isEnabled();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorEnabled = false;
        setContentView(R.layout.mydevices);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.usercenter_title_2, TitleBarType.TYPE_BACK_NONE_VR);
        deviceNames = new String[]{getResources().getString(R.string.usercenter_title_hmdtype), getResources().getString(R.string.usercenter_title_pico1),
                getResources().getString(R.string.usercenter_title_pico1s), getResources().getString(R.string.usercenter_title_pico2)};
        deviceNamesUnity = new String[]{getResources().getString(R.string.usercenter_title_hmdtype), getResources().getString(R.string.usercenter_title_pico1),
                getResources().getString(R.string.usercenter_title_pico1s), getResources().getString(R.string.usercenter_title_picoU)};
        addDeviceButton = (RelativeLayout) findViewById(R.id.adddevicebtn);
        bleInfoLayout = (LinearLayout) findViewById(R.id.ble_info);
        lastDeviceImage = (ImageView) findViewById(R.id.last_device_img);
        connectStateImage = (ImageView) findViewById(R.id.connect_state_img);
        tipText = (TextView) findViewById(R.id.device_tip);
        accountName = (TextView) findViewById(R.id.movie2d_account_name);
        accountIntegral = (TextView) findViewById(R.id.movie2d_account_integral);
        accountIcon = (ImageView) findViewById(R.id.movie2d_account_icon);
        hmdTypeText = (TextView) findViewById(R.id.hmdtype);
        hmdText = (TextView) findViewById(R.id.hmd);
        operationTextView = (TextView) findViewById(R.id.operationtext);
        addText = (TextView) findViewById(R.id.add);
        addImage = (ImageView) findViewById(R.id.image);
        operationIcon = (ImageView) findViewById(R.id.img1);
        hmdTypeIcon = (ImageView) findViewById(R.id.img2);
        operationText = (TextView) findViewById(R.id.operation);
        hmdTypeButton = (RelativeLayout) findViewById(R.id.hmdtypebtn);
        // All three rows share this activity as listener, and onClick tells them apart by view id.
        hmdTypeButton.setOnClickListener(this);
        addDeviceButton.setOnClickListener(this);
        bleInfoLayout.setOnClickListener(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.connected");
        intentFilter.addAction("com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.disconnected");
        intentFilter.addAction("com.quasavex.wing.ble.broadcast.connected");
        intentFilter.addAction("com.quasavex.wing.ble.broadcast.disconnected");
        intentFilter.addAction("com.quasavex.wing.ble.picobroadcast.connected");
        intentFilter.addAction("com.quasavex.wing.ble.picobroadcast.disconnected");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        receiver = new MyBroadCastReceiver();
        // Registered here and unregistered only in onDestroy, so broadcasts are also handled while
        // the activity is paused.
        registerReceiver(receiver, intentFilter);
        deviceList = new ArrayList<>();
        for (String name : deviceNamesUnity) {
            SelectableItem item = new SelectableItem(name);
            deviceList.add(item);
        }
        // Used for the isEnabled checks in onResume, onClick and the receiver, and for enable in
        // onConfirm.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Looper.getMainLooper();
    }

    /**
     * Reads isKey from the "com.quasavex.wing.lark" preference file of this app's own package and
     * parses it with NumberUtils.toInt, which yields 0 for text that is not an integer. With the
     * default "-1", a missing key gives -1, so the == 2 test in updateDeviceState fails and
     * control falls through to the disconnected branch.
     */
    public int getLarkStatus(String isKey, String deValue){
        String resultStr = readPackageString(this, this.getPackageName(), "com.quasavex.wing.lark",isKey, deValue);
        Logger.debug("getLarkStatus key= "+isKey);
        Logger.debug("resultStr = "+resultStr);
        int result = NumberUtils.toInt(resultStr);
        Logger.debug("result = "+result);
        return result;
    }

    // Reads a string value from the shared preferences of the given package.
    public String readPackageString(Context context, String strPackageName, String strPrefName, String strKey, String strDefValue)
    {
        Context _context = null;
        if (context != null)
        {
            try
            {
                final int flag = Context.CONTEXT_RESTRICTED;
                // Going through a package context makes getSharedPreferences resolve the file
                // under strPackageName; a lookup failure is only printed.
                _context = context.createPackageContext(strPackageName, flag);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        // MODE_MULTI_PROCESS makes the framework reload the file when another process has changed
        // it, so a value written elsewhere is seen; a missing key returns strDefValue.
        SharedPreferences pref = _context.getSharedPreferences(strPrefName,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return pref.getString(strKey, strDefValue);
    }


    /**
     * Does nothing when the layout has no loading view; otherwise the change is posted to the UI
     * thread, so callers on any thread may use it.
     */
    public void showLoading(boolean showLoading) {
        View view = findViewById(R.id.loading);
        if (view != null) {
            runOnUiThread(MyDeviceLoadingRunnable.create(this, showLoading));
        }
    }

    @Override
    public void onBackPressed() {
        // The loading view is hidden before the activity leaves.
        showLoading(false);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("MyDeviceActivity onResume");
        // Resyncs the flag before the first tip tick after returning to the screen.
        bluetoothEnabled = bluetoothAdapter.isEnabled();
    // Each resume binds again because onPause unbinds; the refresh inside runs before the service
    // connects, so the screen first shows earlier states and is redrawn in onServiceConnected.
    bindHummingBirdAndUpdateState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("MyDeviceActivity onPause");
        // Stopping the poll thread here keeps it from posting ticks while the screen is hidden.
        stopTipPolling();
        unbindHummingBird();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        stopTipPolling();
        // Drops delayed message 5 posts from the receiver, which would otherwise call
        // bindHummingBirdAndUpdateState after destruction, along with any queued tip ticks.
        handler3.removeCallbacksAndMessages(null);
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // Not bound, already unbound in onPause.
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ble_info:
                Intent bleInfoIntent = new Intent();
                bleInfoIntent.setClass(this, DeviceInfoActivity.class);
                startActivity(bleInfoIntent);
                break;
            case R.id.hmdtypebtn:
                // Offers the four labels from deviceList; the outcome comes back through onSelect.
                showListDialog(deviceList, "SP_SELECTED_DEVICE", null, null);
                break;
            case R.id.adddevicebtn:
                Intent addDeviceIntent = new Intent();
                // The disconnected label is the default, so a result equal to it means no device
                // has been stored.
                String lastBleType = PreferenceUtils.getString(getBaseContext(), "SP_SELECTED_BLETYPE", getResources().getString(R.string.usercenter_title_3_disconnected));
                // Bluetooth being off takes precedence over deviceState: even with deviceState
                // lark2 the WITHOUT_BLE dialog appears, and confirming it enables the adapter in
                // onConfirm.
                if (!bluetoothAdapter.isEnabled()) {
                    showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_WITHOUT_BLE);
                } else {
                    switch (deviceState) {
                        case lark2:
                            showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_PICO2_UNBIND);
                            break;
                        case lark1:
                        case lark1s:
                            showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_LARK1_UNBIND);
                            break;
                        case disconnect:
                            // Example: after a pico2 connect the receiver stored the pico2 label,
                            // so after a later disconnect this click still offers the unbind
                            // dialog; only once onConfirm resets the label does the click open
                            // SelectDeviceActivity directly.
                            if (!lastBleType.equals(getResources().getString(R.string.usercenter_title_3_disconnected))) {
                                showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_PICO2_UNBIND);
                            } else {
                                addDeviceIntent.setClass(this, SelectDeviceActivity.class);
                                startActivity(addDeviceIntent);
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onSelect(View v, int position, String key, Object value0, Object value1) {
        // With nothing stored the default 3 shows deviceNamesUnity[3].
        int device = PreferenceUtils.getInt(this, "SP_SELECTED_DEVICE", 3);
        hmdTypeText.setText(deviceNamesUnity[device]);
    }


    /**
     * isCheckOn only toggles the device-info row's clickability, checkOn restyles and toggles the
     * headset-type row, isOperationOn only recolors the operation row without touching clicks, and
     * isAddOn restyles and toggles the add button. Every call in this class passes false for
     * isOperationOn and true for isAddOn.
     */
    public void setButtonsEnabled(boolean isCheckOn, boolean checkOn, boolean isOperationOn, boolean isAddOn) {
        if (isCheckOn == true) {
            bleInfoLayout.setClickable(true);
        } else {
            bleInfoLayout.setClickable(false);
        }
        if (checkOn == true) {
            hmdText.setTextColor(getResources().getColor(R.color.white));
            hmdTypeText.setTextColor(getResources().getColor(R.color.white));
            hmdTypeIcon.setImageResource(R.drawable.home_more_image_bg_image_pressed);
            hmdTypeButton.setBackgroundResource(R.drawable.ble_selector_whole);
            hmdTypeButton.setClickable(true);
        } else {
            hmdText.setTextColor(getResources().getColor(R.color.user_center_ble_loadcolor));
            hmdTypeText.setTextColor(getResources().getColor(R.color.user_center_ble_loadcolor));
            hmdTypeIcon.setImageResource(R.drawable.home_more_image_bg_image_normal);
            hmdTypeButton.setBackgroundResource(R.drawable.ble_bg_mygray);
            hmdTypeButton.setClickable(false);
        }
        if (isOperationOn == true) {
            operationText.setTextColor(getResources().getColor(R.color.white));
            operationTextView.setTextColor(getResources().getColor(R.color.white));
            operationIcon.setImageResource(R.drawable.home_more_image_bg_image_pressed);
        } else {
            operationText.setTextColor(getResources().getColor(R.color.user_center_ble_loadcolor));
            operationTextView.setTextColor(getResources().getColor(R.color.user_center_ble_loadcolor));
            operationIcon.setImageResource(R.drawable.home_more_image_bg_image_normal);
        }
        if (isAddOn == true) {
            addDeviceButton.setBackgroundResource(R.drawable.ble_selector_whole);
            addText.setTextColor(getResources().getColor(R.color.white));
            addImage.setImageResource(R.drawable.home_more_image_bg_image_pressed);
            addDeviceButton.setClickable(true);
        } else {
            addText.setTextColor(getResources().getColor(R.color.user_center_ble_loadcolor));
            addImage.setImageResource(R.drawable.home_more_image_bg_image_normal);
            addDeviceButton.setBackgroundResource(R.drawable.ble_bg_mygray);
            addDeviceButton.setClickable(false);
        }

    }

    /**
     * Static, so it is shared by every instance of this activity and outlives recreation; set from
     * the binder in onServiceConnected, cleared in onServiceDisconnected, and read by
     * updateDeviceState and onConfirm.
     */
    public static HummingBirdAIDLService hummingBirdService = null;

    /**
     * The first source reporting 2 wins, in the order Wing Bluetooth service, hummingbird service,
     * larkStatus preference; if none does, the disconnected layout is shown.
     */
    private void updateDeviceState() {
        Logger.debug("MyDeviceActivity updateState 02" + (hummingBirdService!=null));
        // A RemoteException from the hummingbird call also skips the Wing read, so both states
        // keep their previous values for the checks below.
        try {
            if (hummingBirdService != null)
                hummingBirdState = hummingBirdService.getConnectionState();
            if (WingApp.bluetoothService!= null)
                wingConnectionState = WingApp.bluetoothService.getConnectionState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Example: with wingConnectionState 2 and hummingBirdState 2 at once, the screen shows
        // lark1s, because this check comes first.
        if (wingConnectionState == 2) {
            deviceState = Device.lark1s;
            lastDeviceImage.setImageResource(R.drawable.ic_lark1s_connect);
            connectStateImage.setImageResource(R.drawable.ic_connect);
            // Message 2 stops tip polling and shows the connected tip.
            handler3.sendEmptyMessage(2);
            operationText.setText(getResources().getString(R.string.usercenter_title_pico1s));
            hmdTypeText.setText(deviceNamesUnity[2]);
            setButtonsEnabled(true, false, false, true);
            WingApp.debugMode = true;
        } else if (hummingBirdState == 2) {
            deviceState = Device.lark2;
            lastDeviceImage.setImageResource(R.drawable.ic_lark2_connect);
            connectStateImage.setImageResource(R.drawable.ic_connect);
            handler3.sendEmptyMessage(2);
            // The stored choice picks the label, defaulting to index 3 when nothing is stored.
            int device = PreferenceUtils.getInt(this, "SP_SELECTED_DEVICE", 3);
            hmdTypeText.setText(deviceNamesUnity[device]);
            operationText.setText(getResources().getString(R.string.usercenter_title_pico2));
            setButtonsEnabled(true, true, false, true);
            WingApp.debugMode = true;
        }else if (getLarkStatus("larkStatus","-1") == 2){
            deviceState = Device.lark1;
            lastDeviceImage.setImageResource(R.drawable.ic_lark1s_connect);
            connectStateImage.setImageResource(R.drawable.ic_connect);
            // Message 3 stops polling and shows the lark1 tip.
            handler3.sendEmptyMessage(3);
            operationText.setText(getResources().getString(R.string.usercenter_title_pico1));
            hmdTypeText.setText(deviceNamesUnity[1]);
            // The device-info row and type picker are both disabled in this case.
            setButtonsEnabled(false, false, false, true);
        }
        else {
            deviceState = Device.disconnect;
            String lastBleType = PreferenceUtils.getString(getBaseContext(), "SP_SELECTED_BLETYPE", getResources().getString(R.string.usercenter_title_3_disconnected));
            // The stored label decides the last-device image and whether the waiting tip animates.
            if (lastBleType.equals(getResources().getString(R.string.usercenter_title_pico2))) {
                lastDeviceImage.setImageResource(R.drawable.ic_lark2_disconnect);
                // startTipPolling does nothing when a thread is already running, so repeated
                // updates do not stack threads.
                startTipPolling();
            } else if (lastBleType.equals(getResources().getString(R.string.usercenter_title_pico1s)) ||
                    lastBleType.equals(getResources().getString(R.string.usercenter_title_pico1))) {
                lastDeviceImage.setImageResource(R.drawable.ic_lark1s_disconnect);
                startTipPolling();
            } else {
                lastDeviceImage.setImageResource(R.drawable.ic_no_last_device);
                // Message 4 stops any running poll and shows the no-last-device tip.
                handler3.sendEmptyMessage(4);
            }
            connectStateImage.setImageResource(R.drawable.ic_disconnect);
            setButtonsEnabled(false, true, false, true);
            operationText.setText(getResources().getString(R.string.usercenter_title_3_gaze));
            // Defaults to 0 here, so with nothing stored the headset-type prompt label is shown.
            int device = PreferenceUtils.getInt(this, "SP_SELECTED_DEVICE", 0);
            hmdTypeText.setText(deviceNamesUnity[device]);
            // The lark1 branch leaves WingApp.debugMode unchanged; the two service branches set it
            // true and this branch false.
            WingApp.debugMode = false;
        }
    }

    /**
     * Message codes: 1 advances the waiting tip, 2, 3 and 4 stop polling and set a final tip, 5
     * re-runs bindHummingBirdAndUpdateState.
     */
    private Handler handler3 = new Handler() {
        // Number of dots currently appended to the waiting tip.
        int step = 1;

        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that built the activity,
            // so the poll thread only posts here and every tip change happens on that thread.
            switch (msg.what) {
                case 1:
                    if (bluetoothEnabled) {
                        // Four ticks make one cycle: step 1 shows no dots, 2 one, 3 two, 4 three
                        // and resets to 0, and the increment brings it back to 1; at 500 ms a
                        // tick, the cycle repeats every 2 seconds.
                        if (step == 1) {
                            tipText.setText(getResources().getString(R.string.usercenter_need_open_device));
                        } else if (step == 2) {
                            tipText.setText(getResources().getString(R.string.usercenter_need_open_device) + ".");
                        } else if (step == 3) {
                            tipText.setText(getResources().getString(R.string.usercenter_need_open_device) + "..");
                        } else if (step == 4) {
                            tipText.setText(getResources().getString(R.string.usercenter_need_open_device) + "...");
                            step = 0;
                        } else {
                            // Any value outside 1 to 4 lands on 1 after the increment without
                            // changing the text.
                            step = 0;
                        }
                        step++;
                    } else {
                        // step is left as is, so the dots resume where they stopped once Bluetooth
                        // is on again.
                        tipText.setText(getResources().getString(R.string.usercenter_ble_not_open));
                    }
                    break;
                case 2:
                    stopTipPolling();
                    // Ticks already queued are removed so they cannot overwrite the final tip set
                    // below.
                    handler3.removeMessages(1);
                    tipText.setText(getResources().getString(R.string.usercenter_ble_connected));
                    break;
                case 3:
                    stopTipPolling();
                    handler3.removeMessages(1);
                    tipText.setText(getResources().getString(R.string.usercenter_lark1_connected));
                    break;
                case 4:
                    stopTipPolling();
                    handler3.removeMessages(1);
                    tipText.setText(getResources().getString(R.string.usercenter_no_last_device));
                    break;
                case 5:
                    // Reached through the delayed posts from the receiver.
                    bindHummingBirdAndUpdateState();
                    break;
                default:
                    break;
            }
            ;
        }
    };
    /**
     * Both fields are volatile so the poll thread sees the main thread's writes on its next check.
     */
    private volatile boolean polling = false;
    private volatile Thread pollThread = null;

    private void startTipPolling() {
        // Only one poll thread runs at a time. stopTipPolling clears the field so a later call can
        // start a new one.
        if (pollThread == null) {
            polling = true;
            // The thread also checks that pollThread still refers to itself: if stopTipPolling and
            // then startTipPolling run while it sleeps, polling is true again but the field names
            // the new thread, so the old one exits instead of doubling the ticks.
            pollThread = new Thread() {
                @Override
                public void run() {
                    // The loop exits on the first check after polling goes false, so one more
                    // message 1 can still arrive after stopTipPolling.
                    while (polling && pollThread == this) {
                        handler3.sendEmptyMessage(1);
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            // An interruption is only printed, and the loop goes on to its next
                            // check.
                            e.printStackTrace();
                        }
                    }
                }
            };
            pollThread.start();
        } else {
            Logger.debug("mThread already start");
        }
    }

    private void stopTipPolling() {
        // Clearing polling ends the thread's loop, and nulling the field allows startTipPolling to
        // start a fresh thread.
        if (pollThread != null) {
            polling = false;
            pollThread = null;
        } else {
            Logger.debug("mThread already stop");
        }
    }

    public void bindHummingBirdAndUpdateState() {
        // Binds the hummingbird service in package com.quasavex.hummingbirdsvc when
        // HbClientActivity reports it present, otherwise the local HummingBirdControllerService.
        if (HbClientActivity.isHbServiceExisted(getApplicationContext())) {
            Intent intent = new Intent(
                    "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
            intent.setPackage("com.quasavex.hummingbirdsvc");

            // Both branches use the same serviceConnection, so unbindHummingBird and onDestroy
            // release whichever one was bound.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent intent = new Intent(this, HummingBirdControllerService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Runs as soon as bindService returns, before onServiceConnected, so it sees the service
        // from any earlier connection or none.
        updateDeviceState();
    }

    public void unbindHummingBird() {
        // Paired with the bindService calls in bindHummingBirdAndUpdateState.
        unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("MyDeviceActivity onServiceConnected 01");
            // asInterface wraps the binder so the AIDL calls in updateDeviceState and onConfirm
            // can be made through it.
            hummingBirdService = HummingBirdAIDLService.Stub
                    .asInterface(service);
            // This second refresh is the one that reads the newly bound service.
            updateDeviceState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("MyDeviceActivity onServiceDisconnected");
            // With the field null, updateDeviceState skips the hummingbird read and keeps the last
            // hummingBirdState.
            hummingBirdService = null;
        }
    };


    @Override
    public void onConfirm(CustomDialog dialog, Object value0, Object value1, CustomDialogType customDialogType) {
        // Both unbind dialog types share one path: disconnect, forget the device, then open device
        // selection.
        if (customDialogType == CustomDialogType.CUSTOM_DIALOG_TYPE_PICO2_UNBIND
                || customDialogType == CustomDialogType.CUSTOM_DIALOG_TYPE_LARK1_UNBIND) {
            // Uses the state cached by the last update, and calls the service only while it is
            // bound.
            if (hummingBirdState == 2)
            {
                if(hummingBirdService!=null)
                {
                    try {
                        hummingBirdService.disconnectHummingBird();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both adapters are stopped whichever device was in use.
            QuasaVexBleAdapter.stopConnect();
            QuasaVexLark2BleAdapter.stopConnect();
            // The string "NULL" is stored as the last connected hummingbird value.
            BleAdapterUtils.setString(getApplicationContext(), "last_connected_ble_hummingbird", "NULL");
            // Resetting both preferences makes the next add-device click with nothing connected
            // open SelectDeviceActivity directly.
            PreferenceUtils.putInt(this, "SP_SELECTED_DEVICE", 0);
            PreferenceUtils.putString(this, "SP_SELECTED_BLETYPE", getResources().getString(R.string.usercenter_title_3_disconnected));
            Intent addDeviceIntent = new Intent();
            addDeviceIntent.setClass(this, SelectDeviceActivity.class);
            startActivity(addDeviceIntent);

        } else {
            // Any other dialog type, such as the WITHOUT_BLE dialog from onClick, turns the
            // adapter on; bluetoothEnabled follows later through the ACTION_STATE_CHANGED
            // broadcast.
            bluetoothAdapter.enable();
        }
    }
}
