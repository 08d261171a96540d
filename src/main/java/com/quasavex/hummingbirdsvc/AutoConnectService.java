/*
 * Keeps a handheld controller connected over Bluetooth LE by driving a bound controller service:
 * an external one from HB_SERVICE_PACKAGE_NAME when HbClientActivity reports it exists, otherwise
 * the bundled HummingBirdControllerService class. Binding is started from onStartCommand, and conn
 * stores the binder in mHbService, which every other method reads and skips or logs when it is
 * null. During an auto-connect scan, a worker thread sleeps while scan results arrive as separate
 * "AddDevice" start intents that fill mScannedHbDeviceList on the main thread. The worker then
 * picks a device to connect. Screen-off schedules a delayed gotoSleep through MyHandler that
 * disconnects and stops scanning, and screen-on cancels it and lets wakeUp resume scanning.
 */
package com.quasavex.hummingbirdsvc;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoConnectService extends Service{

    public static final String TAG = "AutoConnectService";
    public static final String ACTION_HB_SERVICE = "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService";
    public static final String HB_SERVICE_PACKAGE_NAME = "com.quasavex.hummingbirdsvc";
    public static final String HB_SERVICE_CLASS_NAME = "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService";

    static final String ACTION_SCREEN_OFF      = "android.intent.action.SCREEN_OFF";
    static final String ACTION_SCREEN_ON      = "android.intent.action.SCREEN_ON";

    public static final String ACTION_HB_NOTIFY_AUTO_CONNECT_STATE = "com.quasavex.hummingbird.notifyAutoConnectState";
    public static final String BT_SCAN_LIST_APP_PACKAGE_NAME = "com.quasavex.recenter";
    public static final String BT_SCAN_LIST_APP_CLASS_NAME = "com.quasavex.recenter.UnityActivity";

    /**
     * Set by gotoSleep when a connection or scan was active and cleared by wakeUp, so only a sleep
     * that interrupted something triggers a rescan on wake.
     */
    private static boolean mNeedReconnectOnWakeup = false;
    /**
     * Gates auto-connect after binding and on the "BluetoothEnabled" intent; it starts false and
     * nothing in this class assigns it.
     */
    private static boolean isAutoConnectOnBoot = false;

    /**
     * Scan-state and connection-state codes share the values 0 and 1; they are compared against
     * getScanState and getConnectionState results from the bound service.
     */
    public static final int STATE_SCAN_STOPED = 0;
    public static final int STATE_SCANING = 1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Compared against the text returned by getprop, so these are the exact strings the properties
     * hold.
     */
    public static final String FACTORY_TEST_RUNNING = "1";
    public static final String FACTORY_TEST_NOT_RUNNING="0";

    /**
     * Cleared at the start of each auto-connect, filled by addToDeviceList from start intents, and
     * read by the auto-connect code once the scan window ends.
     */
    public List<HbDeviceInfo> mScannedHbDeviceList = new ArrayList<>();
    private HummingBirdAIDLService mHbService;

    /**
     * Scan window of the no-argument autoConnectHbController; the timed variant takes its own
     * duration instead.
     */
    private int SCAN_TIME_MS = 15000;
    /**
     * Overwritten on each auto-connect from the "ConnectedMacAddress" preference, where a missing
     * entry becomes "NA" and so matches no scanned MAC.
     */
    private String msLastConnectedMac = "NA:NA:NA:NA:NA:NA";
    private String msFactoryDefaultMac = "NA:NA:NA:NA:NA:NA";
    /**
     * Used only by the timed auto-connect: a device at -60 is dropped because -60 < -50, while one
     * at -45 stays.
     */
    private int VALID_RSSI_LIMIT = -50;
    /**
     * The single-device rule needs an RSSI strictly between -65 and 0, so -60 qualifies and -70
     * does not.
     */
    private int ONE_METER_RSSI = -65;

    //-1: Unknow
    // 0: No device scanned
    // 1: Only one device scanned
    // 2: More than one device scanned
    // 3: The last connected device is scanned.
    // 4: Factory default HB device is scanned.
    private static int msAutoConnectState = -1;
    /**
     * Codes stored in msAutoConnectState and sent as "AutoConnectState" in the state broadcast.
     */
    private static int UNKNOW=-1;
    private static int NO_DEVICE=0;
    private static int ONLY_ONE=1;
    private static int MORE_THAN_ONE=2;
    private static int LAST_CONNECTED=3;
    private static int FACTORY_DEFAULT=4;

    /**
     * The service itself, used as the context for binding and for the HbClientActivity lookup.
     */
    private Context mContext = this;

    /**
     * Created in onCreate before the screen receiver is registered, since that receiver posts
     * GO_TO_SLEEP to it.
     */
    private MyHandler mHandler=null;
    public static final int GO_TO_SLEEP=0;
    /**
     * Holds the service only weakly, so a GO_TO_SLEEP message delayed by minutes does not keep a
     * destroyed service reachable; if it has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AutoConnectService> mAutoConnectService;

        public MyHandler(AutoConnectService service) {
            mAutoConnectService = new WeakReference<AutoConnectService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoConnectService service = mAutoConnectService.get();
            if(service!=null) {
                switch (msg.what) {
                    case GO_TO_SLEEP:
                        service.gotoSleep();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() executed");
        // Must exist before registerReceiver below, because a SCREEN_OFF delivered right after
        // registration calls sendEmptyMessageDelayed on it.
        mHandler = new MyHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCREEN_ON);
        filter.addAction(ACTION_SCREEN_OFF);
        // Registered at runtime and paired with unregisterReceiver in onDestroy.
        registerReceiver(mScreenStateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // && binds tighter than ||, so this branch runs when the intent carries "AutoStart" or
        // when the intent is null, as it is when the system restarts a START_STICKY service.
        if((intent!=null) && (intent.hasExtra("AutoStart")) || intent==null){
            if(intent==null)
                Log.i(TAG,"Null intent received.");
            Intent serviceIntent;
            // Chooses between binding to the external service by action and package and binding to
            // the bundled class by explicit component.
            if(!HbClientActivity.isHbServiceExisted(mContext)){
                Log.i(TAG,"Hb Service not exist, bind to INTERNAL service.");
                serviceIntent = new Intent(mContext, HummingBirdControllerService.class);
            }else{
                Log.i(TAG,"Hb Service exists, bind to EXTERNAL service.");
                serviceIntent = new Intent(ACTION_HB_SERVICE);
                serviceIntent.setPackage(HB_SERVICE_PACKAGE_NAME);
            }
            // Binding completes asynchronously: mHbService stays null until
            // conn.onServiceConnected runs, and intents handled before that only log "not binded".
            mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
        }else if((intent!=null) && (intent.hasExtra("AddDevice"))){
            String deviceName = intent.getStringExtra("DeviceName");
            String deviceMac = intent.getStringExtra("DeviceMac");
            int deviceRssi = intent.getIntExtra("DeviceRssi", 0);

            HbDeviceInfo device = new HbDeviceInfo();
            device.setDeviceName(deviceName);
            device.setDeviceMacAddress(deviceMac);
            device.setDeviceRssi(deviceRssi);
            addToDeviceList(device);
        }else if((intent!=null) && (intent.hasExtra("BluetoothEnabled"))){
            if(isAutoConnectOnBoot){
                Log.d(TAG,"AutoConnectOnBoot is "+ isAutoConnectOnBoot);
                Log.d(TAG,"Bluetooth Enabled, going to scan and connect.");
                // Runs on a new thread because the no-argument autoConnectHbController sleeps for
                // SCAN_TIME_MS.
                new Thread(){
                    public void run(){
                        autoConnectHbController();
                    }
                }.start();
            }
        }else if((intent!=null) && (intent.hasExtra("StartScan"))){
            // The branch is chosen by the presence of "StartScan". With StartScan false and
            // Connect true it stops scanning and connects "ConnectedMac"; with both false it does
            // nothing.
            boolean start = intent.getBooleanExtra("StartScan",false);
            boolean connect = intent.getBooleanExtra("Connect",false);
            String connectedMac= intent.getStringExtra("ConnectedMac");

            if(start){
                Log.d(TAG, "Scan Hb Device");
                scanHbDevice(true);
            }else if(connect){
                Log.d(TAG, "Stop scan and try to connect the latest connected HB device.");
                scanHbDevice(false);
                connectHbDevice(connectedMac);
            }
        }else if((intent!=null) && (intent.hasExtra("AutoConnect"))){
            // Called directly because this overload starts its own thread; the scan window
            // defaults to 5000 ms when "ScanTimeMs" is absent.
            int scanTime=intent.getIntExtra("ScanTimeMs",5000);
            String unityObjName=intent.getStringExtra("UnityObjName");
            Log.d(TAG, "Auto connect, time=" + scanTime + "ms, UnityObjName=" + unityObjName);
            autoConnectHbController(scanTime, unityObjName);
        }
        // START_STICKY lets the system restart the service with a null intent, which the first
        // branch above treats like "AutoStart" and rebinds.
        return START_STICKY;
    }

    /**
     * Reads the first output line of getprop; returns null when the command throws IOException or
     * prints nothing, and conn compares any other value with FACTORY_TEST_RUNNING.
     */
    public String getFactoryTestStatus(){
        String debugtestStatus=null;
        try {
            Process process = Runtime.getRuntime().exec("getprop pvr.factorytest.running");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            debugtestStatus = input.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (debugtestStatus == null || debugtestStatus.isEmpty()) {
            debugtestStatus = null;
        }
        return debugtestStatus;
    }

    /**
     * Same getprop pattern, but the finally block destroys the process and closes the reader even
     * when readLine throws. Null or empty output yields null, which conn treats as "not switched
     * off".
     */
    public String getHBSwitchStatus(){
        String hbSwitchStatus=null;
        try {
            Process process = Runtime.getRuntime().exec("getprop persist.pvrcon.config.status");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            try {
                hbSwitchStatus = input.readLine();
            } finally {
                process.destroy();
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (hbSwitchStatus == null || hbSwitchStatus.isEmpty()) {
            hbSwitchStatus = null;
        }
        return hbSwitchStatus;
    }

    /**
     * Returns the property as whole seconds, so "30" gives 30. It returns -1 when the command
     * fails, the output is empty, or it does not parse, and the screen-off handler then falls back
     * to five minutes.
     */
    public int getPsensorSleepDelay(){
        String delay=null;
        int delayInt=-1;
        try {
            Process process = Runtime.getRuntime().exec("getprop persist.psensor.sleep.delay");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            delay = input.readLine();
            Log.d(TAG,"persist.psensor.sleep.delay = " +delay);
        } catch (IOException e) {
            e.printStackTrace();
            return delayInt;
        }
        if (delay == null || delay.isEmpty()) {
            Log.d(TAG,"persist.psensor.sleep.delay is null");
        }else{
            Log.d(TAG,"persist.psensor.sleep.delay is not null");
            try {
                delayInt = Integer.parseInt(delay);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return delayInt;
    }

    private ServiceConnection conn = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw binder into the AIDL proxy used by every later remote call.
            mHbService = HummingBirdAIDLService.Stub.asInterface(service);
            // Read before the worker thread starts and captured as a final local, so the thread
            // sees the value from bind time.
            final String factroyTestRunning = getFactoryTestStatus();
            if(factroyTestRunning!=null)
                Log.d(TAG, "pvr.factorytest.running = " +factroyTestRunning);
            else
                Log.d(TAG, "pvr.factorytest.running is null.");
            // Worker thread, because the auto-connect path below blocks for the whole scan window.
            new Thread(){
                public void run(){
                    BluetoothAdapter mBtAdapter=null;
                    mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    // Checks if Bluetooth is supported on the device.
                    if (mBtAdapter == null) {
                        Log.d(TAG, "Bluetooth is not supported.");
                    }else if(!mBtAdapter.isEnabled()){
                        // Bluetooth is switched on only when the switch property is null or not
                        // "0" and the factory-test property is null or not "1". For example,
                        // switch "1" with factory "0" enables it, while switch "0" leaves
                        // Bluetooth off.
                        String swithStatusCreat = getHBSwitchStatus();
                        Log.d(TAG, "swithStatusCreat = " + swithStatusCreat);
                        if (swithStatusCreat == null ||!FACTORY_TEST_NOT_RUNNING.equalsIgnoreCase(swithStatusCreat)) {
                            if (factroyTestRunning == null ||!factroyTestRunning.equals(FACTORY_TEST_RUNNING)) {
                                Log.d(TAG, "Factory Test NOT Running.");
                                // enable() only starts the power-up and returns at once. This path
                                // does not auto-connect; that happens later in the
                                // "BluetoothEnabled" branch of onStartCommand.
                                if ( mBtAdapter.enable())
                                    Log.d(TAG, "BluetoothAdapter startup begin." );
                                else
                                    Log.d(TAG, "Turn on bluetooth failed." );
                            }
                        }
                    }else if(isAutoConnectOnBoot){
                        Log.d(TAG,"AutoConnectOnBoot is "+ isAutoConnectOnBoot);
                        // Reached only when the adapter was already on at bind time; it blocks
                        // this worker thread for SCAN_TIME_MS.
                        autoConnectHbController();
                    }
                }
            }.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that later calls take their null branches instead of using the lost
            // binder.
            mHbService = null;
        }
    };

    /**
     * Clears the list on the caller's thread, then a worker scans for scanT ms while AddDevice
     * intents refill it. It drops weak devices and picks the last-connected MAC first, then the
     * factory default, then a lone nearby device. Every path broadcasts the resulting state to
     * objName.
     */
    public void autoConnectHbController(final int scanT, final String objName){
        Log.d(TAG, "Auto connect Hb controller begin");
        if(mScannedHbDeviceList==null){
            Log.d(TAG, "Device List is null");
            mScannedHbDeviceList = new ArrayList<>();
        }
        mScannedHbDeviceList.clear();

        new Thread(){
            public void run() {
                String lastConnectedMac = null;
                String factoryDefaultMac=null;
                if (mHbService != null) {
                    try {
                        mHbService.scanBleDevice(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Only the worker thread sleeps. The main thread stays free to handle the
                    // AddDevice intents that fill the list during this window.
                    SystemClock.sleep(scanT);
                    try {
                        mHbService.scanBleDevice(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    // The preference is read after the scan here, unlike the no-argument overload,
                    // which reads it before scanning.
                    SharedPreferences sp = getSharedPreferences("HbServiceData",Context.MODE_PRIVATE);
                    msLastConnectedMac=sp.getString("ConnectedMacAddress","NA");

                    // Remove devices whose RSSI is below the limit.
                    removeInvalidDevice(mScannedHbDeviceList,VALID_RSSI_LIMIT);
                    Log.d(TAG, "ScannedHbDeviceList Size="+mScannedHbDeviceList.size());

                    for(int i=0;i<mScannedHbDeviceList.size();i++){
                        Log.d(TAG, "Scanned Device #"+i+": Name="+mScannedHbDeviceList.get(i).getDeviceName()
                                +",MAC="+mScannedHbDeviceList.get(i).getDeviceMacAddress()
                                +",RSSI="+mScannedHbDeviceList.get(i).getDeviceRssi());
                        // A MAC matching the last-connected value is never checked against the
                        // factory default, so the same device cannot set both.
                        if(mScannedHbDeviceList.get(i).getDeviceMacAddress().equals(msLastConnectedMac)){
                            lastConnectedMac = mScannedHbDeviceList.get(i).getDeviceMacAddress();
                        }else if(mScannedHbDeviceList.get(i).getDeviceMacAddress().equals(msFactoryDefaultMac)){
                            factoryDefaultMac = mScannedHbDeviceList.get(i).getDeviceMacAddress();
                        }
                    }

                    if(lastConnectedMac!=null){
                        try {
                            mHbService.connectHummingBird(lastConnectedMac);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "Connect the last connected device.");
                        msAutoConnectState = LAST_CONNECTED;
                        sendAutoConnectStateBroadcast(objName,msAutoConnectState);
                    }else if(factoryDefaultMac!=null){
                        try {
                            mHbService.connectHummingBird(factoryDefaultMac);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "Connect the factory default device.");
                        msAutoConnectState = FACTORY_DEFAULT;
                        sendAutoConnectStateBroadcast(objName,msAutoConnectState);
                    }else if((mScannedHbDeviceList.size()==1) && (mScannedHbDeviceList.get(0).getDeviceRssi()> ONE_METER_RSSI)
                                   &&(mScannedHbDeviceList.get(0).getDeviceRssi() < 0)){
                        // After the -50 filter, a lone remaining device is normally above -65. The
                        // < 0 check still excludes an RSSI of 0 or more.
                        try {
                            mHbService.connectHummingBird(mScannedHbDeviceList.get(0).getDeviceMacAddress());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "Only one device available, connect it.");
                        msAutoConnectState = ONLY_ONE;
                        sendAutoConnectStateBroadcast(objName,msAutoConnectState);
                    }else {
                        // When neither size test matches (one device that fails the RSSI test),
                        // msAutoConnectState keeps its previous value, since it is static and not
                        // reset per run.
                        if(mScannedHbDeviceList.size()==0){
                            Log.d(TAG, "No device scanned.");
                            msAutoConnectState = NO_DEVICE;
                        }else if(mScannedHbDeviceList.size()>1){
                            Log.d(TAG, "More than one device scanned.");
                            msAutoConnectState = MORE_THAN_ONE;
                        }
                        Log.d(TAG, "No device was connected automaticly.");
                        sendAutoConnectStateBroadcast(objName,msAutoConnectState);
                    }
                } else {
                    Log.d(TAG, "autoConnectThread, HbService is null");
                    // With no binding, the stored state is broadcast unchanged, which is -1 if no
                    // earlier run has set it.
                    sendAutoConnectStateBroadcast(objName,msAutoConnectState);
                }
            }
        }.start();
    }

    /**
     * Sends objName back as "UnityObjName" so the receiver can route the result, and the state
     * code as "AutoConnectState".
     */
    public void sendAutoConnectStateBroadcast(String objName, int state){
        Log.d(TAG, "Send AutoConnectState Broadcast.");
        Intent intent = new Intent(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE);
        intent.putExtra("UnityObjName",objName);
        intent.putExtra("AutoConnectState",state);
        sendBroadcast(intent);
    }

    /**
     * Blocks the calling thread for SCAN_TIME_MS, applies no RSSI filter and sends no broadcast.
     * It returns 0 once a connect call was issued, even if that call threw RemoteException, and -1
     * when nothing was chosen or the service is unbound.
     */
    public int autoConnectHbController(){
        String lastConnectedMac = null;
        String factoryDefaultMac=null;
        int ret=0;

        if(mScannedHbDeviceList==null){
            Log.d(TAG, "Device List is null");
            mScannedHbDeviceList = new ArrayList<>();
        }
        mScannedHbDeviceList.clear();

        SharedPreferences sp = getSharedPreferences("HbServiceData",Context.MODE_PRIVATE);
        msLastConnectedMac=sp.getString("ConnectedMacAddress","NA");
    
        if (mHbService != null) {
            try {
                mHbService.scanBleDevice(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            SystemClock.sleep(SCAN_TIME_MS);
            try {
                mHbService.scanBleDevice(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }


            for(int i=0;i<mScannedHbDeviceList.size();i++){
                Log.d(TAG, "Scanned Device #"+i+": Name="+mScannedHbDeviceList.get(i).getDeviceName()
                        +",MAC="+mScannedHbDeviceList.get(i).getDeviceMacAddress()
                        +",RSSI="+mScannedHbDeviceList.get(i).getDeviceRssi());
                if(mScannedHbDeviceList.get(i).getDeviceMacAddress().equals(msLastConnectedMac)){
                    lastConnectedMac = mScannedHbDeviceList.get(i).getDeviceMacAddress();
                }else if(mScannedHbDeviceList.get(i).getDeviceMacAddress().equals(msFactoryDefaultMac)){
                    factoryDefaultMac = mScannedHbDeviceList.get(i).getDeviceMacAddress();
                }
            }

            if(lastConnectedMac!=null){
                try {
                    mHbService.connectHummingBird(lastConnectedMac);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "Connect the last connected device.");
            }else if(factoryDefaultMac!=null){
                try {
                    mHbService.connectHummingBird(factoryDefaultMac);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "Connect the factory default device.");
            }else if((mScannedHbDeviceList.size()==1) && (mScannedHbDeviceList.get(0).getDeviceRssi()> ONE_METER_RSSI)
                    &&(mScannedHbDeviceList.get(0).getDeviceRssi() < 0)){
                try {
                    mHbService.connectHummingBird(mScannedHbDeviceList.get(0).getDeviceMacAddress());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "Only one device available, connect it.");
            }else {
                Log.d(TAG, "No device was connected automaticly.");
                ret=-1;
            }
        } else {
            Log.d(TAG, "HbService is null");
            ret=-1;
        }

        return ret;
    }

    public int addToDeviceList(HbDeviceInfo device){
        int ret=-1;
        // Returns -1 and ignores the device when the list or device is null or its RSSI is not
        // negative. Otherwise it returns 0, whether the device was added or merged.
        if(mScannedHbDeviceList!=null && device!=null && device.getDeviceRssi()<0) {
            ret=0;
            // A new MAC starts its scan count at 1 and its RSSI sum at the first reading. A
            // repeated MAC is merged into the stored entry through updateExistDeviceRssi, so the
            // list holds one entry per MAC.
            if(-1==isContained(device,mScannedHbDeviceList)){
                device.setScanCount(1);
                device.setSumDeviceRssi(device.getDeviceRssi());
                Log.d(TAG,"   Add device: MAC="+device.getDeviceMacAddress()+", RSSI="+device.getDeviceRssi());
                mScannedHbDeviceList.add(device);
            }else{
                int i = isContained(device,mScannedHbDeviceList);
                mScannedHbDeviceList.get(i).updateExistDeviceRssi(device);
                Log.d(TAG,"Update device: MAC="+mScannedHbDeviceList.get(i).getDeviceMacAddress()+", RSSI="+mScannedHbDeviceList.get(i).getDeviceRssi());
            }
        }
        return ret;
    }

    /**
     * Removes entries in place. The index is not advanced after a removal because the next element
     * shifts into slot n. For example, RSSIs [-40,-70,-80,-45] with limit -50 become [-40,-45],
     * and a value equal to the limit is kept.
     */
    public void removeInvalidDevice(List<HbDeviceInfo> list, int limit){
        if(list!=null) {
            if (list.size() == 0) {
                Log.d(TAG, "List size is 0");
            } else {
                int n = 0;
                while (n < list.size()) {
                    if (list.get(n).getDeviceRssi() < limit) {
                        Log.d(TAG, "Remove device: " + list.get(n).getDeviceMacAddress() + " with invalid RSSI: "
                                + list.get(n).getDeviceRssi());
                        list.remove(n);
                        continue;
                    }
                    n++;
                }
            }
        }else{
            Log.d(TAG, "List is null");
        }
    }
    /**
     * Returns the index of the first entry whose MAC equals the device's, or -1 for no match, a
     * null list or an empty list.
     */
    public int isContained(HbDeviceInfo device, List<HbDeviceInfo> list){
        int index=-1;
        if(list!=null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDeviceMacAddress().equals(device.getDeviceMacAddress())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Starts the launcher activity of another package with an "action" extra.
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task of its own, and a missing app
     * is only logged.
     */
    void startBluetoothScanList(){
        Log.d(TAG, "Start Bluetooth Scan List.");
        Intent loadmainIntent = new Intent(Intent.ACTION_MAIN);
        loadmainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        loadmainIntent.setComponent(new ComponentName(BT_SCAN_LIST_APP_PACKAGE_NAME, BT_SCAN_LIST_APP_CLASS_NAME));
        loadmainIntent.putExtra("action","scan_ble_list");
        loadmainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(loadmainIntent);
        } catch (ActivityNotFoundException e){
            Log.w(TAG,"Start BLE_SCAN_LIST failed.");
            e.printStackTrace();
        }
    }

    /**
     * Thin wrapper: it forwards the flag when bound and only logs otherwise.
     */
    public void scanHbDevice(boolean enable){
        if(mHbService!=null){
            try {
                mHbService.scanBleDevice(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.w(TAG,"Hb Service not binded.");
        }
    }

    /**
     * Forwards the MAC unchecked, so a null "ConnectedMac" extra reaches the remote call as null.
     */
    public void connectHbDevice(String connectedMac){
        if(mHbService!=null){
            try {
                mHbService.connectHummingBird(connectedMac);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.w(TAG,"Hb Service not binded.");
        }
    }

    /**
     * Runs from MyHandler after the screen-off delay. The states default to 0, so when the service
     * is unbound or the query throws, nothing is disconnected or stopped.
     */
    public void gotoSleep(){
        Log.i(TAG,"gotoSleep.");
        int curConState=0;
        int curScanState=0;
        if(mHbService!=null) {
            try {
                curConState = mHbService.getConnectionState();
                curScanState = mHbService.getScanState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.w(TAG,"gotoSleep1, Hb Service not binded.");
        }

        // Any nonzero state counts, so both connecting (1) and connected (2) lead to a disconnect
        // and mark a reconnect for wakeUp.
        if(curConState!=0/*STATE_DISCONNECTED*/){
            mNeedReconnectOnWakeup=true;
            if(mHbService!=null) {
                try {
                    Log.i(TAG,"Go to sleep and disconnect Hb controller.");
                    mHbService.disconnectHummingBird();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else{
                Log.w(TAG,"gotoSleep2,Hb Service not binded.");
            }
        }

        // A scan in progress is stopped and also marked, so waking up restarts scanning.
        if(curScanState==STATE_SCANING){
            mNeedReconnectOnWakeup=true;
            if(mHbService!=null) {
                try {
                    Log.i(TAG,"Go to sleep and disconnect Hb controller.");
                    mHbService.scanBleDevice(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else{
                Log.w(TAG,"Hb Service not binded.");
            }
        }
    }
    /**
     * Sets the static OnBootReceiver.needReconnect, clears the manual-disconnect flag and restarts
     * scanning. The wake flag is cleared even when the service is unbound, so that reconnect is
     * not retried on a later wake.
     */
    public void wakeUp(){
        if(mNeedReconnectOnWakeup){
            Log.i(TAG,"Wakeup and reconnect the controller.");
            if(mHbService!=null) {
                try {
                    OnBootReceiver.needReconnect=true;
                    mHbService.setDisconnectManuallyFlag(false);
                    mHbService.scanBleDevice(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else{
                Log.w(TAG,"Hb Service not binded.");
            }
            mNeedReconnectOnWakeup=false;
        }else{
            Log.w(TAG,"Wakeup and no need to reconnect the controller.");
        }
    }

    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_SCREEN_ON)) {
                Log.d(TAG, "SCREEN_ON");
                // Cancels a pending GO_TO_SLEEP, so a screen that comes back before the delay ends
                // never disconnects the controller.
                if(mHandler!=null)
                    mHandler.removeMessages(GO_TO_SLEEP);
                wakeUp();
            } else if (intent.getAction().equals(ACTION_SCREEN_OFF)) {
                long timeout=0;
                // The property is in seconds: 30 gives 30000 ms, and -1 gives the 300000 ms
                // default.
                int psensorDelay = getPsensorSleepDelay();
                if(psensorDelay!=-1)
                    timeout = psensorDelay * 1000;
                else
                    timeout = 5 * 60 * 1000; // 5 min

                Log.d(TAG,"SCREEN_OFF, Timeout="+timeout);
                if(mHandler!=null) {
                    // Earlier pending GO_TO_SLEEP messages are not removed here, so repeated
                    // SCREEN_OFF broadcasts without a SCREEN_ON each queue one.
                    boolean bRet=mHandler.sendEmptyMessageDelayed(GO_TO_SLEEP, timeout);
                    if(!bRet){
                        Log.w(TAG, "    Failed to send GO_TO_SLEEP msg to handler.");
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() executed");
        if (mHandler!=null) {
            // Drops any pending GO_TO_SLEEP so the handler does not call gotoSleep after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(mScreenStateReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is driven only through start intents handled
        // in onStartCommand.
        return null;
    }
}
