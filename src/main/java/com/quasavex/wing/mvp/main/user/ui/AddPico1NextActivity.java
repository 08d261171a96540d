/*
 * Runs the second step of a Bluetooth pairing flow and reacts to connection broadcasts. With type
 * 0 the button opens the system Bluetooth settings and the screen waits for an input-device
 * connected broadcast; with type 1 it starts a BLE scan through WingApp.bluetoothService, gathers
 * MACs from device-info broadcasts, and after 5 s either connects to the only device found or
 * shows a list to pick from. SearchHandler drives the animated status text, search end, popup
 * dismissal and timeout on the main thread, while MyBroadCastReceiver feeds it results; both read
 * and write connectState, searchTick and the device lists. On a connection the device type is
 * saved and the finish button calls WingApp.finishVisibleActivities.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class AddPico1NextActivity extends BaseActivity{
    ImageView picoImage ;
     TextView toastText;
     Button nextButton = null;
     TextView connectStatus;
     AnimationDrawable animation;
     PopupWindow searchPopup ;
     ImageView accountIcon;
     TextView accountName,accountIntegral;
    
     /**
      * Taken from the launching intent; 1 selects the BLE scan path and 0 the system settings
      * path, in onCreate, onClick and onDestroy alike.
      */
     int type = 0;
     /**
      * Counter behind the animated status text: every handled message adds one, and tick % 4 picks
      * one of four strings, e.g. tick 6 gives 6 % 4 = 2, the third string. Reset to 0 when a
      * search or connection attempt ends.
      */
     int searchTick = 0;
     SearchHandler searchHandler = new SearchHandler();
     /**
      * Kept parallel with deviceMacs: entry i here is the label shown for the MAC at i, so a list
      * row position indexes deviceMacs directly. This list backs deviceAdapter, so it is changed
      * in place and never replaced.
      */
     List<String> deviceNames = new ArrayList<String>();
     List<String> deviceMacs = new ArrayList<String>();
    /**
     * 0 until a connected broadcast arrives, then 1. At 1 SearchHandler ignores every message and
     * the next button closes the flow instead of searching.
     */
    private int connectState = 0;
    /**
     * Null until the device popup is first built.
     */
    private  ArrayAdapter<String> deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorEnabled = false;
        // Same layout as the first screen; button and status texts are changed below.
        setContentView(R.layout.activity_user_ble_addpico1);    

        Intent i = getIntent();
        type = i.getIntExtra("type", 0);
        
        WingApp.getInstance().addVisibleActivity(this);
        
        if(type == 1){
            setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,R.string.usercenter_title_addpico1s,
            		TitleBarType.TYPE_BACK_NONE_VR);
        } else {
            setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,R.string.usercenter_title_addpico1,
            		TitleBarType.TYPE_BACK_NONE_VR);
        }
        
        nextButton = (Button)this.findViewById(R.id.next);
        toastText = (TextView)this.findViewById(R.id.toast);
        connectStatus = (TextView)this.findViewById(R.id.connect);
        
        nextButton.setText( getResources().getString(R.string.usercenter_title_addpico1_jump));
        if (type == 0) {
            toastText.setText(getResources().getString(R.string.usercenter_title_addpico1_nexttoast));
        }

        picoImage = (ImageView)this.findViewById(R.id.picoimg);
        
        accountName = (TextView)this.findViewById(R.id.movie2d_account_name);
        accountIntegral = (TextView)this.findViewById(R.id.movie2d_account_integral);
        accountIcon = (ImageView)this.findViewById(R.id.movie2d_account_icon);
        
        picoImage.setBackgroundResource(R.drawable.activity_user_ble_pico1);
        animation = (AnimationDrawable) picoImage.getBackground();
        nextButton.setOnClickListener(this);


        // Type 1 starts searching at once: the animation loop begins and the button stays grey and
        // unclickable until message 2 ends the search or a timeout arrives.
        if(type == 1){
            searchHandler.sendEmptyMessage(41152);
            nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
            connectStatus.setVisibility(View.VISIBLE);
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.color.gray);

        }
        //绑定广播接收器
        if (type == 0) {
            // The chosen device type is stored now and written again when a connection succeeds.
            PreferenceUtils.putString(this, "SP_SELECTED_BLETYPE",getResources().getString(R.string.usercenter_title_pico1));
            myreceiver = new MyBroadCastReceiver();
            filter = new IntentFilter();
            filter.addAction("com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.connected");
            filter.addAction("com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.disconnected");
        } else if (type == 1) {
            PreferenceUtils.putString(this, "SP_SELECTED_BLETYPE",getResources().getString(R.string.usercenter_title_pico1s));
            myreceiver = new MyBroadCastReceiver();
            filter = new IntentFilter();
            // Type 1 listens for the BLE service's timeout, connection and device-info broadcasts.
            filter.addAction("com.quasavex.wing.ble.broadcast.timeout");
            filter.addAction("com.quasavex.wing.ble.broadcast.connected");
            filter.addAction("com.quasavex.wing.ble.broadcast.disconnected");
            filter.addAction("com.quasavex.wing.ble.broadcast.device.info");
            if(WingApp.bluetoothService != null){
                WingApp.bluetoothService.scanBleDevice(true);
                // Message 2 after 5000 ms ends the search and decides what to do with the devices
                // collected by then.
                searchHandler.sendEmptyMessageDelayed(2, 5000);
            }
        }
        // On API 33 and later the type 1 receiver is registered as not exported, so other apps
        // cannot send to it.
        if (type == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myreceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myreceiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        showLoading(false);
        super.onBackPressed();
    }
    
    /**
     * Posted to the UI thread; does nothing when the layout has no loading view.
     */
    public void showLoading(boolean isShow) {
        if (findViewById(R.id.loading) != null) {
            runOnUiThread(Pico1NextLoadingRunnable.create(this, isShow));
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        animation.start();
    }

    @Override
    protected void onPause() {
        
        super.onPause();
        // Drops pending animation, search-end and popup messages so none runs while the screen is
        // paused; the BLE scan is not stopped here but in onDestroy.
        searchHandler.removeMessages(41152);
        searchHandler.removeMessages(41153);
        searchHandler.removeMessages(41153);
        searchHandler.removeMessages(41155);
        searchHandler.removeMessages(3);
        searchHandler.removeMessages(2);
        animation.stop();
    }

    //解绑广播接收器
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(myreceiver);
        // Only type 1 started a scan, so only type 1 stops it.
        if(type == 1 && WingApp.bluetoothService != null){
            WingApp.bluetoothService.scanBleDevice(false);
        }
    }
    
    @Override
    public void onClick(View v) {
        // The next button's meaning depends on state: search again (type 1, not connected), open
        // settings (type 0, not connected), or close the flow (connected).
        switch (v.getId()) {
            case R.id.next:
                // Restarts the same scan, 5 s deadline and animation that onCreate starts; the
                // lists are cleared so devices from the last search do not count toward the new
                // result.
                if (connectState == 0 && type == 1) {
                    if(WingApp.bluetoothService != null){

                        WingApp.bluetoothService.scanBleDevice(true);
                        searchHandler.sendEmptyMessageDelayed(2, 5000);
                        deviceNames.clear();
                        deviceMacs.clear();
        
                        nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
                        connectStatus.setVisibility(View.VISIBLE);
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.color.gray);
                        searchHandler.sendEmptyMessage(41152);
                    }
                    break;
                }
                if (connectState == 0 && type == 0) {
                    openBluetoothSettings();
                    break;
                } else if (connectState == 1) {
                    // Closes every activity registered as visible, this one and the first screen
                    // included.
                    WingApp.getInstance().finishVisibleActivities();
                    break;
                }
                break;
            case R.id.backImage:
                // Once connected, back also closes the whole flow rather than only this screen.
                if (connectState == 1) {
                    WingApp.getInstance().finishVisibleActivities();
                } else {
                    finish();
                }
                break;  
        }
        // BaseActivity sees the click after the handling above.
        super.onClick(v);
    }

    //绑定广播接收器
    MyBroadCastReceiver myreceiver = null;
    IntentFilter filter;
    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch views and
     * SearchHandler directly.
     */
    public class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.connected")) {
                connectStatus.setVisibility(View.VISIBLE);
                connectStatus.setText(getResources().getString(R.string.usercenter_title_connect_success));

                nextButton.setText(getResources().getString(R.string.usercenter_title_finish));
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);
                // Resets the animation counter for any later search.
                searchTick = 0;

                PreferenceUtils.putString(AddPico1NextActivity.this, "SP_SELECTED_BLETYPE", getResources().getString(R.string.usercenter_title_pico1));
                PreferenceUtils.putInt(AddPico1NextActivity.this, "SP_SELECTED_DEVICE", 1);
                // Device number 1 marks the type 0 device and 2 the type 1 device, in
                // SP_SELECTED_DEVICE and in the copied config files alike.
                DeviceConfigFiles.copyCardboardParams(getApplicationContext(), 1);
                DeviceConfigFiles.copyPsdkConfig(getApplicationContext(), 1);

                connectState = 1;
            } else if (intent.getAction().equals("com.quasavex.unitylib.broadcastreceiver.input_blue_tooth_device.disconnected")) {
                connectState = 0;
            } else if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.connected")) {
                // connectState is set first so SearchHandler ignores any later message; the
                // connect animation and the pending search end are cancelled so the device-count
                // logic cannot run after connecting.
                connectState =1;
                searchHandler.removeMessages(41153);
                searchHandler.removeMessages(2);
                searchHandler.sendEmptyMessage(41155);
                searchTick = 0;
                connectStatus.setText(getResources().getString(R.string.usercenter_title_connect_success));
                
                nextButton.setText(getResources().getString(R.string.usercenter_title_finish));
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);
                // MAC of the connected device, sent by the BLE service in the broadcast extras.
                final String mac = intent.getStringExtra("connected_device_mac");

                //连接成功后， 记录当前连接memory setting 中
                BleAdapterUtils.setString(WingApp.getInstance().getApplicationContext(), "last_connected_ble", mac);
                Logger.debug("connected_device_mac " + mac);
                //停止lark2连接
                QuasaVexLark2BleAdapter.stopConnect();
                
                //开启BLE自动连接
                QuasaVexBleAdapter.startBleAutoConnect(WingApp.getInstance().getApplicationContext());
                // The version may be broadcast before the auto-connect receiver listens: store it here too
                if (WingApp.bluetoothService != null && !"0".equals(WingApp.bluetoothService.getLarkBleVersion())) {
                    // Stored only when the service reports a version other than "0".
                    BleAdapterUtils.editWingSP(getApplicationContext(), getPackageName(), "com.quasavex.wing.lark", "bleVersion", WingApp.bluetoothService.getLarkBleVersion());
                }
                
                // Device number 2 marks the type 1 device, as opposed to 1 in the type 0 branch
                // above.
                PreferenceUtils.putString(AddPico1NextActivity.this, "SP_SELECTED_BLETYPE",  getResources().getString(R.string.usercenter_title_pico1s));
                PreferenceUtils.putInt(AddPico1NextActivity.this, "SP_SELECTED_DEVICE",  2);
                DeviceConfigFiles.copyCardboardParams(getApplicationContext(), 2);
                DeviceConfigFiles.copyPsdkConfig(getApplicationContext(), 2);
                
            } else if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.disconnected")) {
                
            } else if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.device.info")) {
                // Each MAC is listed once; repeated info broadcasts for the same MAC are dropped.
                // The label is "Pico1s:" followed by the MAC.
                String DeviceMac = intent.getStringExtra("DeviceMac");
                if ( !deviceMacs.contains(DeviceMac)) {
                    deviceNames.add("Pico1s" + ":" + DeviceMac);
                    deviceMacs.add(DeviceMac);
                    // Only notifies once the popup exists; until then the popup reads the list
                    // when it is first built.
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            } else if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.timeout")) {
                if(WingApp.bluetoothService != null){
                    // Stops scanning before the timeout message resets the button for another
                    // search.
                    WingApp.bluetoothService.scanBleDevice(false);
                }
                searchHandler.sendEmptyMessage(41156);
            }
        }
    }
    
    //搜索与连接状态的消息处理：
    //41152 搜索动画，41153 连接动画，41155 连接成功，2 搜索结束，3 关闭设备列表，41156 连接超时
    public class SearchHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Once connected every message is dropped, which also ends the 500 ms animation loops
            // since they no longer reschedule.
            if (1 == connectState) {
                return;
            }
            // The counter grows on every message, not only animation ones; search end, connection
            // success and timeout set it back to 0.
            searchTick++;
            if (msg.what == 41152) {
                // Each step shows one string and reschedules itself in 500 ms, so the four strings
                // cycle every 2 s; from a reset counter the first message makes it 1 and shows
                // search1, then search2, search3, search.
                switch ((searchTick) % 4) {
                case 0:
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_search));
                    sendEmptyMessageDelayed(41152, 500);
                    break;
                case 1:
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_search1));
                    sendEmptyMessageDelayed(41152, 500);
                    break;
                case 2:
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_search2));
                    sendEmptyMessageDelayed(41152, 500);
                    break;
                case 3:
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_search3));
                    sendEmptyMessageDelayed(41152, 500);
                    break;
                default:
                    break;
                }
            } else if (msg.what == 41153) {
                // Same four-step, 500 ms loop as the search animation, with connecting texts; it
                // runs until a connected broadcast or a timeout stops it.
                switch ((searchTick) % 4) {
                case 0:
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_connect));
                    sendEmptyMessageDelayed(41153, 500);
                    break;
                case 1:
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_connect1));
                    sendEmptyMessageDelayed(41153, 500);
                    break;
                case 2:
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_connect2));
                    sendEmptyMessageDelayed(41153, 500);
                    break;
                case 3:
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_connect3));
                    sendEmptyMessageDelayed(41153, 500);
                    break;
                default:
                    break;
                }
            } else if (msg.what == 41155) {
                // Stops the connect animation and turns the button into the finish button.
                removeMessages(41153);
                connectStatus.setText(getResources().getString(R.string.usercenter_title_connect_success));
                nextButton.setText(getResources().getString(R.string.usercenter_title_finish));
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);
                searchTick = 0;
            } else if (msg.what == 2) {
                // Search end: the search animation stops, the button is re-enabled, and the number
                // of devices found chooses the next step.
                connectStatus.setText(getResources().getString(R.string.usercenter_title_searchfinish));
                removeMessages(41152);
                connectState = 0;
                nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);
                searchTick = 0;

                if (deviceNames.size() <= 0) {
                    connectStatus.setText(getResources().getString(R.string.usercenter_title_connect_searchno));
                } else if (deviceNames.size() == 1) {
                    nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
                    connectStatus.setVisibility(View.VISIBLE);
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.color.gray);
                    searchHandler.sendEmptyMessage(41153);
                    if(WingApp.bluetoothService != null){
                        WingApp.bluetoothService.connect(deviceMacs.get(0));
                    }
                } else {
                    // With two or more devices the user picks from a list; message 3 closes the
                    // list after 10 s if nothing is chosen.
                    showDeviceListPopup();
                    // Not null here, since showDeviceListPopup creates the adapter on its first
                    // call.
                    deviceAdapter.notifyDataSetChanged();
                    searchHandler.sendEmptyMessageDelayed(3, 10000);
                }
            } else if (msg.what == 3) {
                // Closes the list only if it is still open, since a pick may already have closed
                // it.
                if (searchPopup != null && searchPopup.isShowing()) {
                    searchPopup.dismiss();
                }
            } else if (msg.what == 41156) {
                // Timeout: stops the connect animation and leaves the button ready to search
                // again.
                removeMessages(41153);
                connectStatus.setText(getResources().getString(R.string.ble_connect_timeout));
                nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.ble_selector_search_whole);
                searchTick = 0;
            }
            super.handleMessage(msg);
        }
    
    }

    /**
     * The popup and its adapter are built once and reused; later calls only refocus and show it.
     * It is a square two thirds of the screen width on each side, e.g. a 1080 px wide screen gives
     * 720 x 720, centred over the window.
     */
    private void showDeviceListPopup() {

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.usercenter_ble_search_result, null);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      
        int weight = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        if (searchPopup == null) {
            searchPopup = new PopupWindow(findViewById(R.id.mainLayout), weight * 2 / 3, weight * 2 / 3);
            searchPopup.setContentView(view);
            ListView mListView = (ListView) view.findViewById(R.id.list);    
            // The adapter shows deviceNames directly, so receiver additions appear on
            // notifyDataSetChanged.
            deviceAdapter = new ArrayAdapter<String>(AddPico1NextActivity.this, R.layout.usercenter_ble_search_result_item, deviceNames);
            mListView.setAdapter(deviceAdapter);  
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    if(WingApp.bluetoothService != null){
                        WingApp.bluetoothService.scanBleDevice(false);
                    }

                    searchHandler.removeMessages(3);
                    // Focus is cleared before closing and set again before each new show below.
                    searchPopup.setFocusable(false);
                    searchPopup.dismiss();
                    searchTick = 0;
        
                    searchHandler.removeMessages(41152);
                    searchHandler.sendEmptyMessage(41153);        
                    nextButton.setText(getResources().getString(R.string.usercenter_title_searchaiain));
                    connectStatus.setVisibility(View.VISIBLE);
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.color.gray);
                    if(WingApp.bluetoothService != null){
                        WingApp.bluetoothService.connect(deviceMacs.get(position));
                    }
                    // The picked MAC is saved in preferences.
                    PreferenceUtils.putString(AddPico1NextActivity.this, "SP_SELECTED_BLEMSC", deviceMacs.get(position));
                }
            });
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // list close it.
            searchPopup.setBackgroundDrawable(new BitmapDrawable());
            searchPopup.setOutsideTouchable(true);
        }
        searchPopup.setFocusable(true);
        // Applies the focus change to a popup that may already exist.
        searchPopup.update();
        
        searchPopup.showAtLocation(picoImage, Gravity.CENTER, 0, 0);
    }
    
    /**
     * Opens the system Bluetooth settings; for type 0 the connection is then reported back by
     * broadcast.
     */
    public void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction( "android.settings.BLUETOOTH_SETTINGS");
        // A new task is requested for the settings screen.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Request code 1, no options bundle.
            startActivityForResult(intent, 1, null);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
