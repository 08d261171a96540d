/*
 * Runs an Android service that owns one Bluetooth LE controller link. It scans for controllers,
 * connects over GATT, decodes input notifications into key, touchpad and battery values and raw
 * sensor packets for native code, and serves them through an AIDL binder and broadcasts. Binder
 * and receiver requests to scan, connect or disconnect are posted to a main-looper Handler, while
 * GATT callbacks update the shared connection state. A polling thread drains a lock-guarded
 * request queue, whose blocking operations those callbacks release through the shared blocking
 * flag. A firmware upgrade needs setBinPath before startUpgrade, which later runs beginupgrade,
 * setConnectionParameters and startProgramming in turn.
 */
package com.quasavex.picovrlib.hummingbird;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.quasavex.hummingbirdsvc.R;
import com.quasavex.hummingbirdsvc.TranslucentActivity;
import com.quasavex.wing.lark.LarkStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The static fields mContext, mIsDisconnectManually, mIsHummingBirdSwichOn, QueueThread,
 * isBleConnected, mCharIdentify and mCharBlock belong to the class, so their values outlive a
 * single service instance and can be seen by any code in the process.
 */
@SuppressLint("NewApi")
public class HummingBirdControllerService extends Service {
	
	/**
	 * These are the broadcast actions this service sends. The created, disconnected and version
	 * actions get extras added in broadCastUpdate; the connected, device-info and OTA actions are
	 * built where they are sent.
	 */
	public static final String ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED = "com.quasavex.hummingbird.service.picobroadcast.created";
    public static final String ACTION_BLEPICO_CONNECTED = "com.quasavex.wing.ble.picobroadcast.connected";
    public static final String ACTION_BLEPICO_DISCONNECTED = "com.quasavex.wing.ble.picobroadcast.disconnected";
    public final static String EXTRA_ADDRESS = "com.quasavex.wing.ble.common.EXTRA_ADDRESS";
    public final static String EXTRA_STATUS = "com.quasavex.wing.ble.common.EXTRA_STATUS";
    public final static String ACION_BLE_HUMMINGBIRD_VERSION_TYPE = "com.quasavex.hummingbird.ble.device.version";
    public final static String ACION_BLE_HUMMINGBIRD_SWICH_STATE= "quasavex.intent.action.hummingbirdState";
   
    public static final String ACTION_GATT_CONNECTED = "com.quasavex.wing.ble.common.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.quasavex.wing.ble.common.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.quasavex.wing.ble.common.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED_DEVICE = "com.quasavex.wing.ble.common.ACTION_GATT_SERVICES_DISCOVERED_DEVICE";
    public static final String ACTION_DATA_READ = "com.quasavex.wing.ble.common.ACTION_DATA_READ";
    public static final String ACTION_DATA_WRITE = "com.quasavex.wing.ble.common.ACTION_DATA_WRITE";
    public static final String ACTION_DATA_NOTIFY = "com.quasavex.wing.ble.common.ACTION_DATA_NOTIFY";
    public final static String EXTRA_UUID = "com.quasavex.wing.ble.common.EXTRA_UUID";
    public final static String EXTRA_ADDRESS_DEVICE = "com.quasavex.wing.ble.common.EXTRA_ADDRESS_DEVICE";

    /**
     * This is counted in loop ticks, not read as a clock. sendBlockingReadRequest gives up after
     * more than 500 one-millisecond naps, and executeQueue drops a stuck curBleRequest after more
     * than 500 of its own calls.
     */
    public static final int GATT_TIMEOUT = 500; // ms
    public static final String EXTRA_DATA = "com.quasavex.wing.ble.common.EXTRA_DATA";
    
    public static final String ACTION_BLE_DEVICEREADY = "com.quasavex.picovrlib.ble.broadcast.deviceready";
    public static final String ACTION_BLE_TIMEOUT = "com.quasavex.wing.bluetooth.ble.broadcast.timeout";
    public static final String ACION_LARK_BLE_DEVICE_VERSION = "com.quasavex.wing.ble.broadcast.lark.ble.device.version";
    public static final String ACTION_BLE_WING_DEVICE = "com.quasavex.picovrlib.ble.wing.device";
    public static final String ACION_BLE_DEVICE_INFO = "com.quasavex.wing.ble.lark2.broadcast.device.info";

    //BLE_OTA
    public static final String ACION_BLE_OTA_UPGRADE_PROGRES = "com.quasavex.wing.ble.broadcast.otaupgrade.progress";
    public static final String ACION_BLE_OTA_SUCCESS = "com.quasavex.wing.ble.broadcast.ota.success";
    public static final String ACION_BLE_OTA_FAILED = "com.quasavex.wing.ble.broadcast.ota.fail";
    public static final String ACION_BLE_LARK2_OTA_FAILED = "com.quasavex.wing.ble.updatefailed";
    public static final String ACION_BLE_OTA_LOW_BATTERY = "com.quasavex.wing.ble.broadcast.ota.low.battery";
    public static final String ACION_BLE_STOP_FAILED = "com.quasavex.wing.ble.broadcast.stop.a2dp.fail";
    public static final String ACION_BLE_OTA_NOT_RESPONSE = "com.quasavex.wing.ble.broadcast.ota.notresponse";
    public static final String ACION_BLE_OTA_VERSIONORTYPE = "com.quasavex.wing.ble.versionortype.same";
    //State
    public final static int STATE_DISCONNECTED = 0;
    public final static int STATE_CONNECTING = 1;
    public final static int STATE_CONNECTED = 2;
    public final static int CONNECTE_SUCCESS = 1;
    public final static int DISCONNECTE = 2;
    public final static int CONNECTE_FAILED = 3;
    public final static int NO_DEVICE = 4;
    public final static int SERVICE_NOT_READY = 0;
    public final static int SERVICE_READY = 1;
  //scan
    public final static int STATE_SCAN_STOPED = 0;
    public final static int STATE_SCANING = 1;
    
  //service state
    public final static int SERVICE_STARTED = 0;

    //handler messages
    private static final int MSG_OTA = 111;
    /**
     * Message codes for the Handler built in onCreate. Only the connect, disconnect, restart-scan,
     * timeout, write-done and delay-notify codes have a case there; any other code falls to its
     * default branch.
     */
    private static final int MSG_OTA_NOT_RESPONSE = 112;
    private static final int MSG_RESTART_SCAN = 113;
    private static final int MSG_DISCONNECT_A2DP = 114;
    private static final int MSG_BLE_PACKAGE_NUMBER = 115;
    private static final int MSG_CONNECT_BLE_DEVICE = 116;
    private static final int MSG_DISCONNECT_BLE_DEVICE = 117;
    private static final int MSG_BLE_DISCOVER_SERVICES = 118;
    private static final int MSG_BLE_WRITE_VALUES_DONE = 119;
    private static final int MSG_BLE_DELAY_NOTIFY = 120;
    /**
     * connect posts this ten seconds ahead, and it is removed when the link reaches
     * STATE_CONNECTED. If it fires first, the handler tears the attempt down and sends
     * ACTION_BLE_TIMEOUT.
     */
    private static final int MSG_CONNECT_TIMEOUT = 1024;
    
	/**
	 * Input values last decoded by decodeByteArray from a 20-byte notification and handed to
	 * nativeLark2KeyEvent. Key fields are 0 or 1, BatteryLevel runs 0 to 3, and the touchpad axes
	 * run 0 to 511.
	 */
	private int TouchpadX;
	private int TouchpadY;
	private int HomeKeyPress;
	private int AppKeyPress;
	private int ClickKeyPress;
	private int VolumeUpKeyPress;
	private int VolumeDownKeyPress;
	private int BatteryLevel;
	/**
	 * Process id captured in onCreate and returned to binder clients by getServicePID.
	 */
	private int pid;
	
	
    private static final String TAG = "HummingBirdControllerService";
    
    /**
     * These bound the five-second window used to count received input packets. lastTime restarts
     * when services are discovered and each time the window rolls over.
     */
    private static long currentTime = 0;
    private static long lastTime = 0;
    private static HummingBirdControllerService mThis = null;
    /**
     * Set to the service in onCreate and cleared in onDestroy; onStartCommand ignores its intent
     * while this is null.
     */
    public static Context mContext;
    public Timer disconnectionTimer;
    private Handler handler;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mHummingBirdType;
    private String mDeviceName;

	private BluetoothGattCharacteristic txCharacteristic;
	/**
	 * True when the current disconnect was asked for by a client. broadCastUpdate sends it with
	 * the disconnected broadcast and then clears it, so it covers one disconnect only.
	 */
	static private boolean mIsDisconnectManually = false;
	/**
	 * Gates the binder's scan and connect requests. It is refreshed from a system property in
	 * onCreate and onStartCommand, and from the switch-state broadcast.
	 */
	private static boolean mIsHummingBirdSwichOn = false;
    
    public static boolean isBleConnected = false;
    /**
     * Loop condition of the queue thread in runn. It is read once per loop pass, so clearing it
     * stops the thread within about half a second.
     */
    public static boolean QueueThread = true;
    
    private String version = "2.2.2.0";
    private int versionCode = 1;
    private String mBluetoothDeviceAddress = null;
    private int mConnectionState = STATE_DISCONNECTED;
    
    private int mScanState = STATE_SCAN_STOPED;
    /**
     * Outgoing values for txCharacteristic, sent one at a time. isWriting marks a write still
     * awaiting onCharacteristicWrite, and later values wait here in order.
     */
    private Queue<byte[]> writeQueue = new ConcurrentLinkedQueue<byte[]>();
    private boolean isWriting = false;
    private int reSendCnt = 0;
    List<BluetoothGattService> serviceList;
    private List<BluetoothGattCharacteristic> characteristiclist;
    
    private int mHummingBirdVersion = 0;
    private String mVersion = "unknown";
    private boolean isDisconnectA2dp = false;
    private boolean isFirst = true;
    private long otaStartTime = 0;
    private boolean isDoingOTA = false;
    private byte[] audioMacAddr = null;
    private volatile boolean mBusy = false;
    private final int SEND_TIME_INTERVAL = 30;
    /**
     * Holds a BluetoothAdapter.LeScanCallback below API 21 and a ScanCallback from API 21 on. It
     * is built once, and the same object is passed to the matching stop call.
     */
    private Object oCallback = null;
    

	private boolean isAppStart=false;
	/**
	 * Implemented in the native library loaded below. nativeSensorEvent gets each raw input packet
	 * and nativeLark2KeyEvent gets the decoded key values; an all-zero key call on disconnect
	 * leaves no key pressed.
	 */
	public static native void nativeSensorEvent(byte gattdata[]);
	public static native void nativeLark2KeyEvent(int TouchpadX, int TouchpadY,
			int HomeKeyPress, int AppKeyPress, int ClickKeyPress,
			int VolumeUpKeyPress, int VolumeDownKeyPress, int BatteryLevel);

	/**
	 * Native getters polled by the binder, which calls them only while connected.
	 */
	public static native float[] GetHBSensorState();
	public static native void DecodeGyroCoefficient(byte[] coefficient);
	public static native void DecodeMagCalibrationCoefficient(
			byte[] coefficient, int magVersion);
	
	public static native void ResetHBSensor();
	public static native int[] GetHBKeyState();
	public static native float[] GetAngularVelocity();
	public static native float[] GetAcceleration();
	
	/**
	 * Last values returned by the binder getters. They answer when the link is not connected and
	 * fall back to fixed defaults when null.
	 */
	private float[] quatf;
	private float[] gyrof;
	private float[] accf;
	private int[] keyStates;

    /**
     * Gives in-process callers the service object itself, though onBind returns the AIDL stub
     * mBinder instead.
     */
    public class LocalBinder extends Binder {
        public HummingBirdControllerService getService() {
            return HummingBirdControllerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
	static {
		// The surrounding static block loads the native library once, when the class is first
		// loaded; every native method above depends on it.
		Log.d(TAG, "LoadLibrary");
		System.loadLibrary("HummingBird");
	}
	
	/**
	 * Registered client callbacks; RemoteCallbackList drops callbacks whose process has died.
	 */
	final RemoteCallbackList<IHBAIDLServiceCallback> mCallbacks = new RemoteCallbackList<IHBAIDLServiceCallback>();
	/**
	 * Each beginBroadcast must be matched by finishBroadcast. A RemoteException from one client is
	 * logged, and the loop goes on to the rest.
	 */
	void callbackStatus(int status){
		final int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).feedbackConnectStatus(status);
			} catch (RemoteException e) {
				Log.e(TAG, e.getMessage()+"");
			}
		}
		mCallbacks.finishBroadcast();
	}
	
	/**
	 * Same broadcast pattern as callbackStatus, passing one scanned device's name, address and
	 * signal strength.
	 */
	void callbackDeviceInfo(String deviceName, String mac, int rssi){
		final int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).feedbackDeviceInfo(deviceName,
						mac, rssi);
			} catch (RemoteException e) {
				Log.e(TAG, e.getMessage()+"");
			}
		}
		mCallbacks.finishBroadcast();
	}
	
	/**
	 * Binder interface for clients. Sensor and key getters read native state directly, while scan,
	 * connect and disconnect are posted as Handler messages so the link state changes on the main
	 * looper.
	 */
	HummingBirdAIDLService.Stub mBinder = new HummingBirdAIDLService.Stub() {
		
		// While connected, the native quaternion replaces the cache; otherwise the cached value is
		// returned. After a disconnect clears quatf, the identity quaternion {1, 0, 0, 0} is
		// returned instead.
		public float[] getHBSensorState() throws RemoteException {
			if(mConnectionState == STATE_CONNECTED)
				quatf =  GetHBSensorState();
			if (quatf != null){
				return quatf;
			}else{
				quatf =  new float[] { 1, 0, 0, 0 };
				return quatf;
			}
		}

		// Same pattern as getHBSensorState; the fallback is eight zero key states.
		public int[] getHBKeyEvent() throws RemoteException {
			if(mConnectionState == STATE_CONNECTED)
				keyStates =  GetHBKeyState();
			if (keyStates != null){
				return keyStates;
			}else{
				keyStates =  new int[] { 0, 0, 0, 0, 0, 0, 0, 0};
				return keyStates;
			}
		}

		// Same pattern again; the fallback is a zero vector, as it is for getAcceleration.
		public float[] getAngularVelocity() throws RemoteException {
			if(mConnectionState == STATE_CONNECTED)
				gyrof =  GetAngularVelocity();
			if (gyrof != null){
				return gyrof;
			}else{
				gyrof =  new float[] { 0, 0, 0};
				return gyrof;
			}
		}
		
		public float[] getAcceleration() throws RemoteException {
			if(mConnectionState == STATE_CONNECTED)
				accf = GetAcceleration();
			if (accf != null){
				return accf;
			}else{
				accf =  new float[] { 0, 0, 0};
				return accf;
			}
		}

		public void resetHBSensor() throws RemoteException {
			if(mConnectionState == STATE_CONNECTED)
				ResetHBSensor();
		}

		public int getConnectionState() {
			return mConnectionState;
		}

		public int getScanState() {
			return mScanState;
		}		
		
		// Returns the address only while connected. During connecting, or after a drop, the caller
		// gets null even though mBluetoothDeviceAddress may still hold a value.
		public String getConnectDeviceMac() {
			if (mConnectionState != STATE_CONNECTED) {
                return null;
            }else{
            	return mBluetoothDeviceAddress; 
            }
		}
		
		// The request is posted only when both the switch flag and the handler are set. The
		// Boolean travels in msg.obj and is unboxed by the MSG_RESTART_SCAN case.
		public void scanBleDevice(boolean enable) {
			if(mIsHummingBirdSwichOn)
			if (handler != null) {
				Log.d(TAG, "scanBleDevice remote");
				Message msg = handler.obtainMessage();
				msg.what = MSG_RESTART_SCAN;
				msg.obj = enable;
				handler.sendMessage(msg);
			}
		}
		public int getServicePID() {
			Log.d(TAG, "getServicePID "+pid);
			return pid;
		}
		
		// Gated like scanBleDevice. Whether the connect actually starts is decided on the handler
		// thread, against the current address and state.
		public void connectHummingBird(String mac) {
			if(mIsHummingBirdSwichOn)
			if (handler != null) {
				Log.d(TAG, "connectBleDevice remote");
				Message msg = handler.obtainMessage();
				msg.what = MSG_CONNECT_BLE_DEVICE;
				msg.obj = mac;
				handler.sendMessage(msg);
			}
		}

		// Not gated by the switch flag. The manual flag is set only while a link is up and a GATT
		// client exists, so the disconnected broadcast can tell a client-requested drop from a
		// lost link.
		public void disconnectHummingBird() {
			if (handler != null) {
				Log.d(TAG, "disconnectBleDevice remote");
				Message msg = handler.obtainMessage();
				msg.what = MSG_DISCONNECT_BLE_DEVICE;
				if (mConnectionState == STATE_CONNECTED) {
                    mIsDisconnectManually = true;
                }
				if (mBluetoothAdapter == null || mBluetoothGatt == null) {
	                mIsDisconnectManually = false;
	            }
				handler.sendMessage(msg);
			}
		}

		public String getHBServiceVersion() throws RemoteException {
			return version;
		}
		
		public int getHBServiceVersionCode() throws RemoteException {
			return versionCode;
		}		

		// Loads the image into mFileBuffer and the file header synchronously, on the calling
		// binder thread. It must run before startUpgrade so that ProgInfo.reset and mReady use
		// this file.
		public void setBinPath(String absolutePath, boolean isAssetfile)
				throws RemoteException {
			HummingBirdControllerService.this.absolutePath = absolutePath;
			HummingBirdControllerService.this.isAssetfile = isAssetfile;
			loadFile(HummingBirdControllerService.this.absolutePath,HummingBirdControllerService.this.isAssetfile);
		}
		
		// Refuses while programming, or before discovery has found the block characteristic.
		// Otherwise beginupgrade starts about ten seconds later on its own thread; true means only
		// that it was scheduled.
		public boolean startUpgrade() throws RemoteException {
			boolean blockIsReady = false;
			if (!mProgramming && mCharBlock != null) {
				handler.sendEmptyMessageDelayed(MSG_BLE_DELAY_NOTIFY, 10000);
				blockIsReady = true;
			} else {
				Log.e(TAG, "OTA is running or mCharBlock is null");
			}
			return blockIsReady;
		}
		
		public String getBLEImageType() throws RemoteException {
			return mHummingBirdType;
		}

		public long getBLEVersion() throws RemoteException {
			return mHummingBirdVersion;
		}

		public String getFileImageType() throws RemoteException {
			return mFileImgHdr.imgType.toString();
		}

		// Drops the low bit of the header version, which loadFile uses as the image type; for
		// example, ver 7 gives version 3 with type 'b'.
		public long getFileVersion() throws RemoteException {
			return mFileImgHdr.ver >> 1;
		}

		public boolean stopUpgrade() throws RemoteException {
			stopProgramming();
			return true;
		}
		
		// Reads the global setting pvr_handness, returning -1 when it is absent.
		@Override
		public int getHbHandness() {
			return Settings.Global.getInt(getContentResolver(), "pvr_handness", -1);
		}

		@Override
		public void setDisconnectManuallyFlag(boolean manully) throws RemoteException {
			mIsDisconnectManually = manully;
		}

		@Override
		public void registerCallback(IHBAIDLServiceCallback cb)
				throws RemoteException {
			if (cb != null) {
				mCallbacks.register(cb);
			}
		}

		@Override
		public void unregisterCallback(IHBAIDLServiceCallback cb)
				throws RemoteException {
			if (cb != null) {
				mCallbacks.unregister(cb);
			}
		}
	};
    
    /**
     * Returns the package name, or null if the call throws; onCreate uses it to decide whether to
     * go foreground.
     */
    private String getAppInfo() {
	    String pName = null;
	    try{
	    	pName = getPackageName();
	    }catch (Exception e){
	    }
	    return pName;
	}

    /**
     * Sets up, in order, the optional foreground notification, the pid, the main-looper Handler,
     * the adapter-state and controller receivers, the adapter, the request queues, the
     * queue-thread Runnable and the switch flag. The queue thread is not started here; it starts
     * on connection and in beginupgrade.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate() {
        super.onCreate();
        String appInfo = getAppInfo();
        Log.i(TAG, "appInfo = "+appInfo);
        
        // The foreground notification is posted only when the service runs in its own app package;
        // tapping it opens TranslucentActivity.
        if(appInfo != null && appInfo.equals("com.quasavex.hummingbirdsvc")){
        	Intent notificationIntent = new Intent(this, TranslucentActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            startForeground(1, new Notification.Builder(this)
                    	.setAutoCancel(true)
    			        .setContentTitle(getResources().getString(R.string.title_one))
    			        .setContentText(getResources().getString(R.string.title_second))
    			        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setWhen(System.currentTimeMillis()).build());
        }
        
        Log.d(TAG, "ble service onCreate");
        pid = android.os.Process.myPid();
        handler = new Handler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Connects when the address differs from the remembered one, or when it is the
				// same and the link is down. For example, a repeat request for the device already
				// connecting is dropped, while a request for a new address starts a fresh attempt.
				case MSG_CONNECT_BLE_DEVICE:
					Log.d(TAG," MSG connect ble device");
					String mac = (String) msg.obj;
					boolean canConnect = false;
					if (mac != null
							&& !mac.equals(mBluetoothDeviceAddress)) {
						canConnect = true;
					}
					if (mac != null
							&& mac.equals(mBluetoothDeviceAddress)
							&& mConnectionState == STATE_DISCONNECTED) {
						canConnect = true;
					}
					if (canConnect) {
						connect(mac);
					}
					break;
				case MSG_DISCONNECT_BLE_DEVICE:
					Log.d(TAG, "MSG disconnect ble device");
					disconnect();
					break;
				case MSG_RESTART_SCAN:
					boolean enable = (Boolean) msg.obj;
					Log.d(TAG, "Scan enable = " + enable);
					scanBleDevice(enable);
					break;
				// The connection attempt has run out of time. disconnect asks for the drop, the
				// state is forced down for readers, clients hear ACTION_BLE_TIMEOUT, and close
				// releases the GATT client so onConnectionStateChange ignores later events.
				case MSG_CONNECT_TIMEOUT:
					disconnect();
					if (mConnectionState != STATE_DISCONNECTED) {
						mConnectionState = STATE_DISCONNECTED;
						isBleConnected = false;
					}
					broadCastUpdate(ACTION_BLE_TIMEOUT);
					close();
					break;
				// Sent after a version packet is parsed; the broadcast carries the new version and
				// type.
				case MSG_BLE_WRITE_VALUES_DONE:
					broadCastUpdate(ACION_BLE_HUMMINGBIRD_VERSION_TYPE);
					
					if (!mServiceOk) {
						Log.i(TAG,"do not write setting========");
					}
					break;
				// beginupgrade blocks while its queued GATT requests are polled to completion, so
				// it gets its own thread and leaves this Handler free.
				case MSG_BLE_DELAY_NOTIFY:
					Log.i(TAG, "upgrade progress MSG_BLE_TEST");
					new Thread(new Runnable() {
						@Override
						public void run() {
							beginupgrade();
						}
					}).start();
					break;
				default:
					break;
				}
			}
		};
		// Adapter state changes feed bluetoothReceiver; controller-ready, device and switch-state
		// broadcasts feed bleReceiver.
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothReceiver, ifilter);
		
		IntentFilter bleIfilter = new IntentFilter();
		bleIfilter.addAction(ACTION_BLE_DEVICEREADY);
		bleIfilter.addAction(ACTION_BLE_WING_DEVICE);
		bleIfilter.addAction(ACION_BLE_HUMMINGBIRD_SWICH_STATE);
		registerReceiver(bleReceiver, bleIfilter);
		
		initialize();
		mContext = this;
		broadCastUpdate(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED);
        // The queues exist only after onCreate; addRequestToQueue and the GATT callbacks use them
        // without a null check.
        procQueue = new LinkedList<bleRequest>();
        nonBlockQueue = new LinkedList<bleRequest>();
        
        runn = new Runnable() {     	        	 
        	public void run() {        		
        		
				// Each pass runs executeQueue and then sleeps 500 ms, so a queued request may wait
				// up to about half a second before it is sent.
				while (QueueThread) {
					executeQueue();
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					 
				}
        	}
        };
        
         // A missing or empty property counts as on, as does "1"; any other value turns the switch
         // off.
         blocking = false;
         String swithStatusCreat = getHBSwitchStatus();
         Log.d(TAG, "swithStatusCreat = "+swithStatusCreat);
         if(swithStatusCreat==null || "1".equalsIgnoreCase(swithStatusCreat)){
        	 mIsHummingBirdSwichOn = true;
         }else{
        	 mIsHummingBirdSwichOn = false;
         }
         
    }    
    
    /**
     * Receivers are unregistered and nulled so a second call does not unregister them twice.
     * disconnect runs before close so the remote side is asked to drop before the client is
     * released, and clearing QueueThread ends the queue thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        if (bluetoothReceiver != null) {
			unregisterReceiver(bluetoothReceiver);
			bluetoothReceiver = null;
		}
        if (bleReceiver!= null) {
			unregisterReceiver(bleReceiver);
			bleReceiver = null;
		}
        disconnect();
        close();
        if (mTimerTask!=null) {
			mTimerTask.cancel();
		}
        mTimer = null;
        mProgramming = false;
        mContext = null;
        QueueThread = false;
    }

	/**
	 * With START_STICKY the system may restart the service with a null intent, which is why the
	 * intent is checked. The "app" extra marks an app-started service, and that decides which of
	 * bleReceiver's two device broadcasts may trigger a connect. A "ble_mac_addr" extra connects
	 * directly on this thread, using the same rule as MSG_CONNECT_BLE_DEVICE.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand "+mConnectionState);
		if (intent!=null&&mContext!=null) {
			if (intent.hasExtra("app")) {
				isAppStart = true;
			}else if (intent.hasExtra("ble_mac_addr")) {
				String mac = intent.getStringExtra("ble_mac_addr");
				boolean canConnect = false;
				if (mac != null
						&& !mac.equals(mBluetoothDeviceAddress)) {
					canConnect = true;
				}
				if (mac != null
						&& mac.equals(mBluetoothDeviceAddress)
						&& mConnectionState == STATE_DISCONNECTED) {
					canConnect = true;
				}
				if (canConnect) {
					connect(mac);
				}
			}
		}
		// The switch flag is read again on every start command, so a property change takes effect
		// on the next start.
		String swithStatusStart = getHBSwitchStatus();
          Log.d(TAG, "swithStatusStart = "+swithStatusStart);
         if(swithStatusStart==null || "1".equalsIgnoreCase(swithStatusStart)){
        	 mIsHummingBirdSwichOn = true;
         }else{
        	 mIsHummingBirdSwichOn = false;
         }
		
		return START_STICKY;
	}
    
	@Override
    public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
    }
    
    /**
     * Releases the GATT client and nulls the field. After that, disconnect, read and write calls
     * return early, and onConnectionStateChange ignores stray events.
     */
    public void close() {
    	if (mBluetoothGatt != null) {
    		mBluetoothGatt.close();
    		mBluetoothGatt = null;
		}    	
    }
    
    /**
     * Hex text of the previous input packet; an identical next packet is dropped as a duplicate.
     */
    private String lastHummingBirdData = "";
    /**
     * Input packets counted in the current five-second window.
     */
    private int PacakgeNum = 0;
    
    /**
     * Bitwise CRC over the first length bytes, starting from 0 and taking the least significant
     * bit first; it xors 0x8c whenever the low bit is set. The shifts act on a sign-extended byte,
     * so a set top bit is copied rather than cleared: 0x80 becomes 0xC0. Switching crc to int
     * would therefore change results.
     */
    public byte crc8_xCal(byte[] buf, int length)
	{
		int i, j;
		byte crc = 0;
		for (i = 0; i < length; i++)
		{
			crc ^= buf[i];
			for (j = 0; j < 8; j++)
			{
				if (0 != (crc & 0x01))
				{
					crc = (byte) ((crc >> 1) ^ 0x8c);
				}
				else
				{
					crc >>= 1;
				}
			}
		}
		return crc;
	}
    /**
     * Same loop shape as crc8_xCal, with 0x30 as the xor value and length counted down to zero; it
     * also uses the sign-extending byte shift.
     */
    public byte crc6_xCal(byte[] buf, int length)
	{
		int i, j;
		byte crc = 0;
		for (i = 0; length > 0; i++, length--)
		{
			crc ^= buf[i];
			for (j = 0; j < 8; j++)
			{
				if ((crc & 0x01) == 1)
				{
					crc = (byte) ((crc >> 1) ^ 0x30);
				}
				else
				{
					crc = (byte) (crc >> 1);
				}
			}
		}
		return crc;
	}
    
    /**
     * Reads bytes 15 to 18 of a notification, so it needs at least 19 bytes; the caller passes
     * only 20-byte packets. getBooleanArray puts the top bit at index 0, so byte 18 holds the
     * battery level in its two top bits, then volume down, volume up, click, app and home, and
     * finally the ninth bit of TouchpadY.
     */
    private void decodeByteArray(byte[] value) {
		boolean booleanByte[] = getBooleanArray(value[18]);
		BatteryLevel = 0;
		// The top bit counts 2 and the next counts 1, so byte 18 = 0xC0 gives BatteryLevel 3.
		if (booleanByte[0]) {
			BatteryLevel += 2;
		}
		if (booleanByte[1]) {
			BatteryLevel += 1;
		}
		if (booleanByte[2]) {
			VolumeDownKeyPress = 1;
		} else {
			VolumeDownKeyPress = 0;
		}

		if (booleanByte[3]) {
			VolumeUpKeyPress = 1;
		} else {
			VolumeUpKeyPress = 0;
		}

		if (booleanByte[4]) {
			ClickKeyPress = 1;
		} else {
			ClickKeyPress = 0;
		}

		if (booleanByte[5]) {
			Log.d("BLEKEY", "press APP");
			AppKeyPress = 1;
		} else {
			AppKeyPress = 0;
		}

		if (booleanByte[6]) {
			HomeKeyPress = 1;
		} else {
			HomeKeyPress = 0;
		}

		// The low bit of byte 18 extends TouchpadY past 255: byte 17 = 0x10 with the bit set gives
		// 16 + 256 = 272.
		if (booleanByte[7]) {
			TouchpadY = (value[17] & 0xFF) + 256;
		} else {
			TouchpadY = value[17] & 0xFF;
		}

		// TouchpadX doubles byte 16 and adds the top bit of byte 15 as its lowest bit: byte 16 = 5
		// with byte 15 = 0x80 gives 11.
		if (((value[15] >> 7) & 1) == 1) {
			TouchpadX = 1 + (value[16] & 0xFF) * 2;
		} else {
			TouchpadX = (value[16] & 0xFF) * 2;
		}
	}

	/**
	 * Unpacks a byte with the top bit at index 0 and the lowest bit at index 7; 0x05 gives false
	 * for indexes 0 to 4, then true, false, true. The bits added by sign extension during the
	 * shifts land only where nothing is read.
	 */
	public static boolean[] getBooleanArray(byte b) {
		boolean[] array = new boolean[8];
		for (int i = 7; i >= 0; i--) {
			array[i] = (b & 1) == 1 ? true : false;
			b = (byte) (b >> 1);
		}
		return array;
	}
	
	/**
	 * Called on every connection state change, so values queued for an old link are not sent on a
	 * new one.
	 */
	private void clearWriteQueue() {
        writeQueue.clear();
        isWriting = false;

    }
	
    /**
     * Looks up the BluetoothManager once but the adapter on every call. magData is reallocated
     * before the adapter check, so each call starts a fresh calibration buffer.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        magData = new byte[64];
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }
    
    /**
     * Starts or resumes a connection. The same address with a live GATT client reuses that client
     * through connect(); otherwise any existing link is torn down and a new client is made with
     * autoConnect false. On success the state becomes STATE_CONNECTING, with the ten-second
     * timeout already pending.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (address.equals("") || !stringIsMac(address)) {
        	Log.w(TAG, "address is not a Mac");
        	return false;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 10000);
        
        // Scanning stops before connecting; scanBleDevice(false) does nothing if no scan is
        // running.
        scanBleDevice(false);
        if (address.equalsIgnoreCase(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            Log.w(TAG, "mBluetoothGatt.connect().");
            mBluetoothGatt.connect();
        } else {
            // The address is cleared before teardown and set again only after connectGatt returns,
            // so a connectGatt that throws leaves no remembered address.
            mBluetoothDeviceAddress = null;
            if (mConnectionState != STATE_DISCONNECTED) {
                disconnect();
                close();
                mBluetoothGatt = null;
            }
            try {
            	mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
			} catch (Exception e) {
				Log.d(TAG, "Exception ! device.connectGatt failed !");
				e.printStackTrace();
				return false;
			}            
        }
        mBluetoothDeviceAddress = address;
        mDeviceName = device.getName();
        mConnectionState = STATE_CONNECTING;
        // Mirrors the state into the static LarkStatus.connectStatus before updateLarkStatus is
        // called.
        LarkStatus.connectStatus = mConnectionState;
        updateLarkStatus("larkStatus", mConnectionState);
        		
        return true;
    }

    private boolean stringIsMac(String string) {
		if(string.matches("")){
			return true;
		}else {
			return false;
		}
	}

    /**
     * Sends all-zero keys to native code first so nothing stays pressed, then asks GATT to drop
     * unless the link is already down. Cleanup happens later in onConnectionStateChange; the
     * client is not closed here.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "Can not disconnect because BluetoothAdapter not initialized");
            return;
        }
        nativeLark2KeyEvent(0, 0, 0, 0, 0, 0, 0, 0);
        if (mConnectionState != STATE_DISCONNECTED) {
        	mBluetoothGatt.disconnect();
        } else {
        	Log.w(TAG, "STATE IS ALREADY DISCONNECTED");
        }
    }
    
    private ArrayList<BluetoothDevice> mLeDevices;
    
	/**
	 * Starts, restarts or stops the LE scan, choosing the legacy or the API 21 scanner by SDK
	 * level. With the adapter off it only marks the scan stopped. Enabling while a scan runs stops
	 * it and starts it again; disabling does nothing unless a scan is running.
	 */
	@SuppressWarnings("deprecation")
	public void scanBleDevice(boolean enable) {
		if (!mBluetoothAdapter.isEnabled()) {
			Log.d(TAG, "mBluetoothAdapter isEnabled false");
			if (mScanState == STATE_SCANING) {
				Log.d(TAG, "mScanState scaning => stoped");
				mScanState = STATE_SCAN_STOPED;
			}
			return;
		}
		if (oCallback==null) {
			if (Build.VERSION.SDK_INT < 21) {
				oCallback = new BluetoothAdapter.LeScanCallback() {
					@Override
					public void onLeScan(BluetoothDevice device, int rssi,
							byte[] scanRecord) {
						if (Build.VERSION.SDK_INT < 21) {
							// Only devices whose upper-cased name contains one of two substrings
							// are considered, and only those stronger than -65 dBm are broadcast.
							// A device at -70 is logged but not reported.
							if (device.getName() != null
									&& (device.getName()
											.toUpperCase(Locale.US)
											.contains("MOTION CONTROLLER") || device
											.getName().toUpperCase(Locale.US)
											.contains("PICO CONTROLLER"))) {
								Log.d(TAG, "deviceName = " + device.getName()
										+ ", mac = " + device.getAddress()
										+ ", rssi = " + rssi);
								if (rssi > -65) {
									broadCastDeviceInfo(device.getName(),
											device.getAddress(), rssi);
								}
							}
						}
					}
				};
			} else {
				oCallback = new ScanCallback() {
					@Override
					public void onScanResult(int callbackType, ScanResult result) {
						super.onScanResult(callbackType, result);
						if (Build.VERSION.SDK_INT >= 21) {
							BluetoothDevice device = result.getDevice();
							if (device.getName() != null
									&& (device.getName()
											.toUpperCase(Locale.US)
											.contains("MOTION CONTROLLER") || device
											.getName().toUpperCase(Locale.US)
											.contains("PICO CONTROLLER"))) {
								Log.d(TAG, "new deviceName = "
										+ device.getName() + ", mac = "
										+ device.getAddress() + ", rssi = "
										+ result.getRssi());
								if (result.getRssi() > -65) {
									broadCastDeviceInfo(device.getName(),
											device.getAddress(), result.getRssi());
								}
							}
						}
					}

					@Override
					public void onScanFailed(int errorCode) {
						super.onScanFailed(errorCode);
						Log.e(TAG, "Scan Failed!!");
					}
				};
			}
		}
		if (oCallback == null) {
			Log.w(TAG, "BluetoothAdapter or oScanCallback not initialized.");
			return;
		}
		if (enable) {
			if (mScanState == STATE_SCAN_STOPED) {
				Log.d(TAG, "start scanLeDevice");
				if (Build.VERSION.SDK_INT < 21) {
					mBluetoothAdapter
							.startLeScan((BluetoothAdapter.LeScanCallback) oCallback);
				} else {
					if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
						mBluetoothAdapter.getBluetoothLeScanner()
								.startScan((ScanCallback) oCallback);
					} else {
						Log.e(TAG,
								"Can not get BluetoothLeScanner.");
					}
				}
				mScanState = STATE_SCANING;
			} else {
				Log.d(TAG, "reStart scanLeDevice");
				if (Build.VERSION.SDK_INT < 21) {
					mBluetoothAdapter
							.stopLeScan((BluetoothAdapter.LeScanCallback) oCallback);
				} else {
					if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
						mBluetoothAdapter.getBluetoothLeScanner()
								.stopScan((ScanCallback) oCallback);
					} else {
						Log.e(TAG,
								"Can not get BluetoothLeScanner.");
					}
				}
				if (Build.VERSION.SDK_INT < 21) {
					mBluetoothAdapter
							.startLeScan((BluetoothAdapter.LeScanCallback) oCallback);
				} else {
					if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
						mBluetoothAdapter.getBluetoothLeScanner()
								.startScan((ScanCallback) oCallback);
					} else {
						Log.e(TAG,
								"Can not get BluetoothLeScanner.");
					}
				}
				mScanState = STATE_SCANING;
			}
		} else {
			if (mScanState == STATE_SCANING) {
				Log.d(TAG, "stop scanLeDevice");
				if (Build.VERSION.SDK_INT < 21) {
					mBluetoothAdapter
							.stopLeScan((BluetoothAdapter.LeScanCallback) oCallback);
				} else {
					if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
						mBluetoothAdapter.getBluetoothLeScanner()
								.stopScan((ScanCallback) oCallback);
					} else {
						Log.e(TAG,
								"Can not get BluetoothLeScanner.");
					}
				}
				mScanState = STATE_SCAN_STOPED;
			}
		}
	}

    /**
     * Reads directly, bypassing the request queue and the blocking flag.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

	private String absolutePath;
	private boolean isAssetfile;
    
    /**
     * Synchronized with nextWrite, so the empty check and the add cannot interleave with a
     * dequeue. A value goes out at once only if nothing is queued and no write is pending, which
     * keeps writes in order.
     */
    private synchronized void writeValues(final byte[] value) {
        if (!writeQueue.isEmpty() || isWriting) {
        	Log.d(TAG, "writeCharacteristic writeQueue.add");
            writeQueue.add(value);
        } else {
        	Log.d(TAG, "writeCharacteristic writeValues");
        	doWrite(value);
        }

    }
	
	/**
	 * Drops the value without sending when it, the GATT client or txCharacteristic is null.
	 * isWriting is cleared again if the stack refuses the write at once.
	 */
	private void doWrite(byte[] value) {
		if (value == null || mBluetoothGatt==null || txCharacteristic==null) {
			Log.d(TAG, "writeCharacteristic null");
			return;
		}
		Log.d(TAG, "writeCharacteristic doWrite");
		txCharacteristic.setValue(value);
		isWriting = true;
		if (!mBluetoothGatt.writeCharacteristic(txCharacteristic)) {
			isWriting = false;
			Log.d(TAG, "writeCharacteristic failed");
		}
	}

    /**
     * Called from onCharacteristicWrite after isWriting is cleared; it sends the oldest queued
     * value.
     */
    private synchronized void nextWrite() {
		if (!writeQueue.isEmpty() && !isWriting) {
			Log.d(TAG, "writeCharacteristic nextWrite");
			doWrite(writeQueue.poll());
		}
	}
    
    /**
     * GATT event handler shared by every connection this service makes.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange");
            
            // Events that arrive after close() nulled the client are ignored.
            if (mBluetoothGatt == null) return;
            gatt.getDevice().getAddress();
            try {
				// newState 0 and 2 match BluetoothProfile.STATE_DISCONNECTED and STATE_CONNECTED.
				// A drop stops the queue thread and any upgrade, and stopProgramming sends the
				// failure broadcast if the block count is incomplete. A connect starts a new queue
				// thread.
				switch(newState){
					case 0: 
						Log.e(TAG, "disconnect ooooooo");
						if (mProgramming) {
							mProgramming = false;
						}
						QueueThread = false;
						iswritingdone = false;
						stopProgramming();
						break;
					case 2:
						QueueThread = true;
						new Thread(runn).start();
						break;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
            clearWriteQueue();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server. states = "+status);
				Log.d(TAG, "connect to "+ mDeviceName + " "+mBluetoothDeviceAddress);
                // Runs once per connection. It cancels the connect timeout, tells clients which
                // address connected, stops scanning and starts service discovery, which continues
                // in onServicesDiscovered.
                if (mConnectionState != STATE_CONNECTED) {
                    mConnectionState = STATE_CONNECTED;
                    
                    mIsDisconnectManually = false;
                    handler.removeMessages(MSG_CONNECT_TIMEOUT);
                    broadCastSaveDevice(ACTION_BLEPICO_CONNECTED,
                    		mBluetoothDeviceAddress);
                    scanBleDevice(false);
                    mBluetoothGatt.discoverServices();
                }
                LarkStatus.connectStatus = STATE_CONNECTED;
                updateLarkStatus("larkStatus", STATE_CONNECTED);
                
 			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                 // Cleanup for a drop: keys are released, clients get the disconnected broadcast
                 // with the manual flag, and the version, type and cached sensor arrays are reset.
                 // close() follows the posted MSG_DISCONNECT_BLE_DEVICE; if close() runs first,
                 // that disconnect() finds no client and returns.
                 Log.i(TAG, "Disconnected from GATT server. status = "+status);
 		         nativeLark2KeyEvent(0, 0, 0, 0, 0, 0, 0, 0);
                 if (mConnectionState != STATE_DISCONNECTED) {
                	 mConnectionState = STATE_DISCONNECTED;
                	 isBleConnected = false;
                	 
                	 broadCastUpdate(ACTION_BLEPICO_DISCONNECTED);
                	 if (handler != null) {
						handler.sendEmptyMessage(MSG_DISCONNECT_BLE_DEVICE);
					 }
                	 mHummingBirdVersion = 0;
                	 mHummingBirdType = null;
                	 quatf = null;
                	 gyrof = null;
                	 keyStates = null;
                     close();
                 }
                 LarkStatus.connectStatus = STATE_DISCONNECTED;
                 updateLarkStatus("larkStatus", STATE_DISCONNECTED);
         		
 			}
			
		}

        // Works in two passes. First, the input service gets notifications on its receive
        // characteristic and a series of writes on its transmit characteristic. Then every
        // characteristic is collected into charList, and a worker thread looks for the
        // connection-control and upgrade services.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered");
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	if (mBluetoothGatt == null || mBluetoothGatt.getServices()==null) {
            		return;
				}
            	// isBleConnected turns true only after a successful discovery, not on the connect
            	// event.
            	isBleConnected = true;
            	BluetoothGattService service = mBluetoothGatt.getService(UUID
            			.fromString(""));
            	if (service != null) {
            		lastTime = System.currentTimeMillis();
            		BluetoothGattCharacteristic rxCharacteristic = service
            				.getCharacteristic(UUID
            						.fromString(""));
            		if (rxCharacteristic != null) {
            			BluetoothGattDescriptor descriptor = rxCharacteristic
            					.getDescriptor(UUID
            							.fromString(""));
            			// Notifications are enabled locally and, when the descriptor exists, on
            			// the device too, by writing ENABLE_NOTIFICATION_VALUE to it.
            			mBluetoothGatt.setCharacteristicNotification(
            					rxCharacteristic, true);
            			if (descriptor != null) {
            				descriptor
            				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            				mBluetoothGatt.writeDescriptor(descriptor);
            				Log.w(TAG, "rxCharacteristic != null");
            			}
            		}
            		txCharacteristic = service
            				.getCharacteristic(UUID
            						.fromString(""));

					if (txCharacteristic != null) {
						Log.w(TAG, "txCharacteristic != null");
						// Reset for each connection; a 0x09 packet from the device may set it
						// before the calibration data is decoded.
						isNewMagDevice = false;
						// Eight writes are posted 100 ms apart, from 100 to 800 ms. writeValues
						// queues any that arrive while one is pending, so they reach the device
						// one per write callback.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								writeValues(new byte[] {});

							}
						}, 100);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								writeValues(new byte[] {});

							}
						}, 200);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								writeValues(new byte[] {});

							}
						}, 300);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								writeValues(new byte[] {});

							}
						}, 400);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								writeValues(new byte[] {});

							}
						}, 500);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								writeValues(new byte[] {});

							}
						}, 600);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								writeValues(new byte[] {});

							}
						}, 700);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								writeValues(new byte[] {});

							}
						}, 800);
					}
				}
			} else {
				isBleConnected = false;
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
            
        	// Rebuilt on each discovery, so it lists only this connection's characteristics.
        	charList.clear();
        	if(status == BluetoothGatt.GATT_SUCCESS)
        	{
                // Loops through available GATT Services.
        		mBluetoothDevice = gatt.getDevice();        		
        		// The flattened list lets the read and write callbacks look a characteristic up by
        		// UUID text.
        		serviceList = getSupportedGattServices();
        		if (serviceList.size()>0) {
        			for (int ii = 0; ii < serviceList.size(); ii++)
        			{
        				List<BluetoothGattCharacteristic> cList = serviceList.get(ii).getCharacteristics();
        				if(cList.size()>0)
        				{
        					for (int iii = 0; iii < cList.size(); iii++)
        					{
        						BluetoothGattCharacteristic temp = cList.get(iii);
        						charList.add(temp);
        					}
        				}
        			}
				}
        		Log.e("DeviceActivity", "Total characteristics " +charList.size() );
        		
            	// Runs off the callback because setCharacteristicNotification spins until the
            	// queue thread completes the request and onDescriptorWrite releases it.
            	Thread mThread = new Thread(new Runnable() {
        			
        			@Override
        			public void run() {
						//Configure each service
						for (int i=0; i<serviceList.size(); i++) {
							BluetoothGattService currentService = serviceList.get(i);
							//service has no characteristics
							if(currentService.getCharacteristics().size() == 0) {
								Log.e("DeviceActivity", "No characteristics found for this service !!!");
								// A service with no characteristics ends the whole loop, so
								// services after it are not configured.
								break;
							}
							
							final String uuidB = currentService.getUuid().toString();
							Log.e("HummingBirdControllerService", "Configuring service with uuid : " + uuidB);
							 if (DeviceInformationServiceProfile.isCorrectService(currentService)) {
							     Log.e("HummingBirdControllerService", "Found Device Information Service");
						        } 
							
							 // Looked up by exact UUID text. mCharListCc must be filled here
							 // before the upgrade service is reached, because the upgrade branch
							 // reads its second entry.
							 if(currentService.getUuid().toString().compareTo("") == 0 ){
								 mConnControlService = currentService;
								mCharListCc = mConnControlService.getCharacteristics();
							 }
							
							if (TIOADProfile.isCorrectService(currentService)) {									
								mOadService = currentService;
								mCharListOad = mOadService.getCharacteristics();
								// The upgrade service is accepted only with exactly two
								// characteristics: index 0 identifies the image and index 1
								// carries blocks. The block characteristic gets notifications
								// through the blocking queue and writes without response, so
								// blocks can be streamed.
								mServiceOk = mCharListOad.size() == 2;
								if (mServiceOk) {									
									mCharIdentify = mCharListOad.get(0);
									mCharBlock = mCharListOad.get(1);
									mCharConnReq = mCharListCc.get(1);	
									
									setCharacteristicNotification(mCharBlock, true);
									mCharBlock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
								}
								
								Log.e("HummingBirdControllerService", "Found Beken OAD Service");
							}
						}
					}
	         });
            	mThread.start();
        	} else {
        		Log.e("HummingBirdControllerService", "Service discovery failed");
        	}
        }

        @Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.d(TAG, "onCharacteristicRead");
			// Releases a blocking read waiting in sendBlockingReadRequest.
			if(blocking) {
                unlockBlockingThread(status);
			}
			
			// finished non blocking requests leave the queue
			if (nonBlockQueue.size()> 0) {
				// A non-blocking request is matched to this characteristic by object identity and
				// marked done; only the first match is removed.
				lock.lock();
				for (int i = 0; i < nonBlockQueue.size(); i ++){
					bleRequest req = nonBlockQueue.get(i);
					if( req.characteristic == characteristic ) {
						req.status = bleRequestStatus.done;
						nonBlockQueue.remove(i);
						break;
					}
				}
				lock.unlock();
			}
			
              byte[] valued = characteristic.getValue();
              String uuidB = characteristic.getUuid().toString();
              int index = 0;
              for ( ; index < charList.size(); index++)
				{
					if (charList.get(index).getUuid().toString().equals(uuidB))
					{												
						break;
					}
				}
		}
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.d(TAG, "onCharacteristicWrite");
			// Completion of a transmit write lets the next queued value go out.
			if (characteristic.getUuid().equals(UUID.fromString(""))) {
				isWriting = false;
				nextWrite();
			}
			// Taken with the same lock as the timeout checks in the blocking senders, so a late
			// completion and a timeout cannot both act on one request.
			mWaitTimeoutLock.lock(); 
			if( blocking ) {		                	
            	Log.d(TAG, "get back data blockReq unlock");
				unlockBlockingThread(status);
			}
			mWaitTimeoutLock.unlock();
			
			// finished non blocking requests leave the queue
			if (nonBlockQueue.size()> 0) {
				lock.lock();
				for (int i = 0; i < nonBlockQueue.size(); i ++){
					bleRequest req = nonBlockQueue.get(i);
					if( req.characteristic == characteristic ) {
						req.status = bleRequestStatus.done;
						nonBlockQueue.remove(i);
						break;
					}
				}
				lock.unlock();
			}
			
          byte[] valued = characteristic.getValue();
          String uuidB = characteristic.getUuid().toString();
          int index = 0;

          for ( ; index < charList.size(); index++)
			{
				if (charList.get(index).getUuid().toString().equals(uuidB))
				{												
					break;
				}
			}

			if (status != BluetoothGatt.GATT_SUCCESS)
			{
				Log.e("HummingBirdControllerService", "GATT error: status=" + status);
			}
		}
		
		
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Log.d(TAG, "onDescriptorWrite");
			// Releases sendBlockingNotifySetting, which waits on this descriptor write.
			if( blocking ) {		                	
            	unlockBlockingThread(status);
			}
		}
		
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications take one of three paths. The identify characteristic reports the
			// device's image header, the block characteristic reports which block the device wants
			// next, and the input characteristic carries command packets or input packets.
			final byte[] packet = characteristic.getValue();
			String uuidB = characteristic.getUuid().toString();
			
			if( mCharIdentify != null && packet != null && packet.length >= 4 &&
            	uuidB.equals(mCharIdentify.getUuid().toString()))
            {
            	// Fills the shared mTargImgHdr in place from the first four bytes. An odd version
            	// marks type 'b' and an even one 'a'; lark2version keeps the version without that
            	// bit.
            	ImgHdr temp = mTargImgHdr;
            	temp.ver = Conversion.buildUint16(packet[1], packet[0]);
            	temp.imgType = ((temp.ver & 0x01) == 0x01)?'b':'a';
            	temp.len =  Conversion.buildUint16(packet[3], packet[2]);
            	lark2version = temp.ver >> 1;
            }
            else if( mCharBlock != null && packet != null && packet.length >= 2 &&
            		 uuidB.equals(mCharBlock.getUuid().toString()))
            {
            	long blockReq = Conversion.buildUint16(packet[1], packet[0]);
                Log.e("HummingBirdControllerService", "get back data blockReq: " + blockReq + ", nBlocks:" + mProgInfo.nBlocks);		                
                // A request for block nBlocks means every block has arrived, so programming stops.
                if (mProgInfo.nBlocks == blockReq &&
                		mProgramming) {
                	Log.e("HummingBirdControllerService", "nBlock " + mProgInfo.nBlocks + " iBlock " + mProgInfo.iBlocks + "ready to stop OTA");
                	stopProgramming();
                } else {
                	// the device keeps requesting the same block: resend from there
                	mLock.lock();
                	// Counts repeats of the same block request under mLock, which OadTask also
                	// holds while writing a block. On the third repeat blockSet drops to one below
                	// the request, which makes the rewind condition below true.
                	if (blockReq == lastBlockReq) {
                		iblockCount++;
                		if (iblockCount>=3) {
							blockSet = blockReq-1;
                		}
                	} else {
                		lastBlockReq = blockReq;
                		iblockCount=0;
                	}
                	mLock.unlock();
                	
                	// Rewinds the writer to the block before the request, either when the device
                	// has repeated it three times or when it repeats once with fewer than three
                	// blocks left. For example, a request for 40 seen four times in a row sets
                	// iBlocks to 39 and iBytes to 624; with nBlocks at 100, a request for 98 seen
                	// twice rewinds at once to 97.
                	if (iblockCount>=3 && blockReq > blockSet || mProgInfo.nBlocks-blockReq<3 && iblockCount>=1) {
                		mLock.lock();
                		if (blockReq != 0) {
                			mProgInfo.iBlocks = blockReq - 1;
	                		mProgInfo.iBytes = (blockReq-1) * 16;
						}else {
							mProgInfo.iBlocks = blockReq;
	                		mProgInfo.iBytes = blockReq * 16;
						}
                		
                		blockSet = blockReq;
                		iblockCount = 0;
                		mLock.unlock();
					}
                }
            }
			
          // currentTime is stamped on every packet from this characteristic and closes the
          // packet-count window below.
          if (characteristic.getUuid().equals(UUID.fromString("")))  {
        	  currentTime = System.currentTimeMillis();
        	  final byte[] packet0 = characteristic.getValue();
        	  
        	  int iLen=0,idx=0;
        	  // A packet longer than two bytes that starts with 0xa8 is a command. Byte 1 is a
        	  // length, byte 2 is the command, and iLen - 2 payload bytes follow from byte 3.
        	  if (packet0.length > 2 && ( 0xff & packet0[0]) == 0xa8) { //header
        		  Log.d(TAG, "received commands from HB");
        		  switch (packet0[2]) {
				  case 0x02:
					  iLen = packet0[1];
					  // Needs at least one payload byte, with all of them inside the packet; iLen
					  // 14 gives 12 payload bytes and needs a packet of 15 bytes or more.
					  if (iLen <= 2 || iLen - 2 > packet0.length - 3) {
						  Log.w(TAG, "invalid gyro coefficient length: " + iLen);
						  break;
					  }
					  byte[] data = new byte[iLen-2];
					  
					  for ( int i = 0 ; i < iLen - 2; i ++ ) {
						  data[i] = packet0[i+3];
					  }
					  
						  StringBuilder a = new StringBuilder("");
						  for(int i=0; i<packet0.length; i++){
							  String b =Integer.toHexString(0xFF & packet0[i]);
							  if (b.length() < 2) {  
								  a.append(0);
							  } 
							  a.append(b);              
						  }
						  Log.d(TAG, ""+a.toString());
						  // A first payload byte of 0xff leaves the gyro coefficients undecoded.
						  if (data[0]==(byte)0xff) {
							Log.d(TAG, "");
							break;
						}
						  DecodeGyroCoefficient(data);
						  break;
					   
				  case 0x03:
				  case 0x04:
				  case 0x05:
					  	// Commands 3, 4 and 5 fill magData at offsets 0, 16 and 32; the check
					  	// keeps each chunk inside both the packet and the 64-byte buffer.
					  	idx = (packet0[2]-3)*16; 
					  	iLen = packet0[1];
					  	if (iLen - 2 > packet0.length - 3 || idx + iLen - 2 > magData.length) {
					  		Log.w(TAG, "invalid mag coefficient length: " + iLen);
					  		break;
					  	}
					  	
					  for ( int i = 0 ; i < iLen - 2; i ++ ) {
					  		magData[i+idx] = packet0[i+3];
					  }
					  
					  a = new StringBuilder("");
					  for(int i=0; i<packet0.length; i++){
						  String b =Integer.toHexString(0xFF & packet0[i]);
						  if (b.length() < 2) {  
							  a.append(0);
						  } 
						  a.append(b);              
					  }
					  Log.d(TAG, ""+a.toString());
					  
					  break;
				  case 0x08:
					  
					  // Bytes 3 and 4 form a little-endian value; half of it is the version and
					  // its parity picks the type. 0x0B, 0x00 gives 11, so version 5, odd.
					  final int mSversion = (packet0[3] & 0xff) + (packet0[4] & 0xff) * 256;

					  mHummingBirdVersion = mSversion / 2;
					  if (mSversion%2 == 0) {
						  mHummingBirdType = "";
					  } else {
						  mHummingBirdType = "";
					  }
                      
                      // The version broadcast is left to the Handler, so it is sent on the main
                      // looper.
                      if (handler != null) {
					  	handler.sendEmptyMessage(MSG_BLE_WRITE_VALUES_DONE);
						Log.d(TAG, "mHummingBirdVersion = "+mHummingBirdVersion+",mHummingBirdType = " +mHummingBirdType);
						
					  }
					  break;
				  // The last chunk lands at offset 48, and then the full 64-byte buffer is
				  // decoded. Commands 3 to 5 must therefore arrive first, and 0x09 must come
				  // before this one to pick the coefficient version.
				  case 0x06:
					  iLen = packet0[1];
					  if (iLen - 2 > packet0.length - 3 || 48 + iLen - 2 > magData.length) {
						  Log.w(TAG, "invalid mag coefficient length: " + iLen);
						  break;
					  }
					  
					  for ( int i = 0 ; i < iLen - 2; i ++ ) {
					  		magData[i+48] = packet0[i+3];
					  }
					  
					  a = new StringBuilder("");
					  for(int i=0; i<magData.length; i++){
						  String b =Integer.toHexString(0xFF & magData[i]);
						  if (b.length() < 2) {  
							  a.append(0);
						  } 
						  a.append(b);              
					  }
					  Log.d(TAG, ""+a.toString());
					  // A first byte of 0xff leaves the buffer undecoded, as with the gyro data.
					  if (magData[0]==(byte)0xff) {
						Log.d("", "");
						break;
					  }
					  if (isNewMagDevice) {	
						  DecodeMagCalibrationCoefficient(magData,1);
					} else {
						DecodeMagCalibrationCoefficient(magData,0);
					}
					  break;
				  // Byte 3 equal to 1 selects version 1 of the magnetometer coefficient decoding;
				  // any other value selects version 0.
				  case 0x09:
					  final int flagData = packet0[3]&0xff;
					  if (flagData == 1) {
						  isNewMagDevice = true;
					} else {
						isNewMagDevice = false;
					}
					  Log.d("", "flagData = "+flagData);
					  break;
				  default:
					  break;
				  }
        	  }else {
	        	  // Input packets are compared with the previous one as hex text, so an exact
	        	  // repeat is dropped before any decoding.
	        	  StringBuilder data = new StringBuilder("");
				  for(int i=0; i<packet0.length; i++){
					  String b =Integer.toHexString(0xFF & packet0[i]);
					  if (b.length() < 2) {  
						  data.append(0);
					  } 
					  data.append(b);              
				  }
	        	  if (lastHummingBirdData!=null && data.toString().equalsIgnoreCase(lastHummingBirdData)) {
					Log.e(TAG, "data duplicate!");
				  }else {
					  	lastHummingBirdData = data.toString();
					  	// Only 20-byte packets are decoded. Other lengths are logged as missed,
					  	// though they still replace lastHummingBirdData.
					  	if (packet0 != null && packet0.length == 20) {
					  		byte crc = packet0[19];
						  	if (crc8_xCal(packet0, packet0.length-1)!= crc) {
							}
          
         			  	decodeByteArray(packet0);
                
					  	PacakgeNum++;
					  // Every five seconds the count is handed to the Handler and restarted; a
					  // packet every 10 ms would give roughly 500 per window.
					  if(currentTime - lastTime > 5 * 1000) {
						  lastTime = currentTime;
						  Log.d("", "5s receive package number : " + PacakgeNum);
						  Message msg = handler.obtainMessage();
						  msg.what = MSG_BLE_PACKAGE_NUMBER;
						  msg.arg1 = PacakgeNum;
						  handler.sendMessage(msg);
                    
						  PacakgeNum = 0;
             		}
                    
					// The raw packet goes to native code first, then the decoded key values.
					nativeSensorEvent(characteristic.getValue());
					nativeLark2KeyEvent(TouchpadX, TouchpadY, HomeKeyPress, AppKeyPress, ClickKeyPress,
							VolumeUpKeyPress, VolumeDownKeyPress, BatteryLevel);

					  }else {
							Log.e("HummingBirdControllerService", "data missed!");
					  }	
				  }
			}
		}
	}
	};

	/**
	 * When the adapter turns off, this applies the drop cleanup itself: state down, the
	 * disconnected broadcast, a queued disconnect, version and type reset, and the client closed.
	 */
	private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
				case BluetoothAdapter.STATE_OFF:
					if (mConnectionState != STATE_DISCONNECTED) {
						mConnectionState = STATE_DISCONNECTED;
						isBleConnected = false;
						broadCastUpdate(ACTION_BLEPICO_DISCONNECTED);
						if (handler != null) {
							handler.sendEmptyMessage(MSG_DISCONNECT_BLE_DEVICE);
						}
						mHummingBirdVersion = 0;
						mHummingBirdType = null;
						close();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Connects to the address in DeviceMacAddr only while disconnected. The device-ready action
	 * requires an app-started service and the wing-device action requires the opposite, so only
	 * one of them acts in a given start mode.
	 */
	private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == null) {
				return;
			}
			if (intent.getAction().equals(ACTION_BLE_DEVICEREADY)) {
				if (mConnectionState == STATE_DISCONNECTED && intent != null) {
					String mac = intent.getStringExtra("DeviceMacAddr");
					Log.d(TAG, "DeviceMacAddr = " + mac);
					if (mac != null && isAppStart) {
						connect(mac);
					}
				}
			} else if (intent.getAction().equals(ACTION_BLE_WING_DEVICE)) {
				if (mConnectionState == STATE_DISCONNECTED && intent != null) {
					String mac = intent.getStringExtra("DeviceMacAddr");
					Log.d(TAG, "DeviceMacAddr = " + mac);
					if (mac != null && !isAppStart) {
						connect(mac);
					}
				}
			} else if (intent.getAction().equals(ACION_BLE_HUMMINGBIRD_SWICH_STATE)) {
				// A missing state extra defaults to 1, which turns the switch on; only 0 turns it
				// off.
				int state = intent.getIntExtra("state", 1);
				Log.d(TAG, "swichStateBroadcast = " + state);
				if (state == 0) {
					mIsHummingBirdSwichOn = false;
				} else {
					mIsHummingBirdSwichOn = true;
				}
			}
		}
	};
    
	/**
	 * Null when no GATT client exists; otherwise the services found by the last discovery.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }
	
	/**
	 * Adds extras by action. The disconnected action carries the manual flag and then clears it,
	 * the created action carries SERVICE_READY, and the version action carries version and type as
	 * text, so a null type arrives as "null".
	 */
	private void broadCastUpdate(final String action) {	
		Log.d(TAG, "Broadcast Update: " +action);
		final Intent intent = new Intent(action);
		
		if (action.equals(ACTION_BLEPICO_DISCONNECTED)) {
			Log.d(TAG, "mIsDisconnectManually: "+mIsDisconnectManually);
			intent.putExtra("isDisconnectManually", mIsDisconnectManually);
			HummingBirdControllerService.this.sendBroadcast(intent);
			mIsDisconnectManually = false;
		}else if(action.equals(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED)){
			intent.putExtra("ServiceState", SERVICE_READY);
			HummingBirdControllerService.this.sendBroadcast(intent);
		}else if(action.equals(ACION_BLE_HUMMINGBIRD_VERSION_TYPE)){
			intent.putExtra("hummingbirdVersion", ""+mHummingBirdVersion);
			intent.putExtra("hummingbirdType", ""+mHummingBirdType);
			HummingBirdControllerService.this.sendBroadcast(intent);
		}else {
			HummingBirdControllerService.this.sendBroadcast(intent);
		}
	}
	
	/**
	 * The second argument goes under connected_device_mac; the connect path passes the device
	 * address.
	 */
	private void broadCastSaveDevice(final String action, String deviceName) {	
		final Intent intent = new Intent(action);
		intent.putExtra("connected_device_mac", deviceName);
		HummingBirdControllerService.this.sendBroadcast(intent);

	}
	
	/**
	 * Reports one scan hit with its name, address and RSSI.
	 */
	private void broadCastDeviceInfo(String deviceName, String mac, int rssi) {	
		Intent intent = new Intent(ACION_BLE_DEVICE_INFO);
		intent.putExtra("DeviceName", deviceName);
		intent.putExtra("DeviceMac", mac);
		intent.putExtra("DeviceRssi", rssi);
		sendBroadcast(intent);
	}
		
	private byte[] magData;

	/**
	 * Both overloads do nothing and return false; connect and the connection callback call the int
	 * form on each state change.
	 */
	public boolean updateLarkStatus(String key, int values) {
		return false;
	}
	
	public boolean updateLarkStatus(String key, String value) {
		return false;
	}
    private boolean isNewMagDevice = false;
	/**
	 * Runs getprop as a child process and reads the first line of its output. An IO error or empty
	 * output returns null, which callers treat as switched on. Process here is java.lang.Process,
	 * unlike the android.os.Process used for the pid.
	 */
	public String getHBSwitchStatus(){
		Process process = null; 
		String status = null;
	 	try {  
	 		process = Runtime.getRuntime().exec("getprop persist.pvrcon.config.status");
	 		InputStreamReader ir = new InputStreamReader(process.getInputStream());  
	 		 BufferedReader input = new BufferedReader(ir);  
			try {
				status = input.readLine();
			} finally {
				process.destroy();
				input.close();
			}
	 	} catch (IOException e) {  
	 		e.printStackTrace();  
	 	} 
	 	if (status==null || status.isEmpty()) {
			return null;
		}
		return status;
	}
	
	/**
	 * Generic broadcast carrying an address in EXTRA_ADDRESS and a status in EXTRA_STATUS.
	 */
	private void broadcastUpdate(final String action, final String mac, final int status) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS, mac);
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }
	
	/**
	 * Same, but with the BluetoothDevice itself as a Parcelable extra.
	 */
	private void broadcastParcelableUpdate(final String action, final BluetoothDevice input, final int status) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS_DEVICE, input);
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }
	
	  /**
	   * Carries a characteristic's UUID text, its current value and a status.
	   */
	  private void broadcastUpdate(final String action,
              final BluetoothGattCharacteristic characteristic, int mStatus) {
		  final Intent intent = new Intent(action);
		  intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
		  intent.putExtra(EXTRA_DATA, characteristic.getValue());
		  intent.putExtra(EXTRA_STATUS, mStatus);
		  sendBroadcast(intent);
	  }
    
	//Blocking Gatt Operation queue
	
	
	public enum bleRequestStatus { not_queued,queued, processing, timeout, done, no_such_request, failed };
	/**
	 * A request moves from not_queued to processing and ends as done, timeout or failed.
	 * pollForStatusofRequest returns no_such_request while the request is not the current one. The
	 * operation decides which sender executeQueue calls.
	 */
	public enum bleRequestOperation { wrBlocking, wr,rdBlocking, rd,nsBlocking };
	
	/**
	 * One queued GATT operation. status is volatile because the queue thread sets it while the
	 * caller's thread polls it; id is one more than the id at the queue tail.
	 */
	public class bleRequest {
	        
	        public int id;
	        public volatile bleRequestStatus status; 
	        public bleRequestOperation operation;
	        public BluetoothGattCharacteristic characteristic;
	        public int curTimeout;
	        public int timeout;
	        public boolean notifyenable;
	    }
	
	/**
	 * Pending requests in arrival order, guarded by lock together with curBleRequest.
	 */
	private volatile LinkedList<bleRequest> procQueue;
	private final Lock lock = new ReentrantLock();
	/**
	 * Pairs the timeout check in the blocking senders with the release in onCharacteristicWrite.
	 */
	private final Lock mWaitTimeoutLock = new ReentrantLock();
	/**
	 * True while a GATT operation awaits its callback. checkGatt refuses new operations until it
	 * clears, and the OTA writer waits on it after each block.
	 */
	private volatile boolean blocking = false;
	/**
	 * The request executeQueue has taken. pollForStatusofRequest clears it once it has a terminal
	 * status, and executeQueue clears it after its tick limit.
	 */
	private volatile bleRequest curBleRequest = null;
	private volatile int lastGattStatus = 0;
	Runnable runn = null;
	
	/**
	 * Resend state for the upgrade: the rewind mark and the number of times the current block
	 * request has repeated.
	 */
	private long blockSet = 0;
	private int iblockCount = 0;
	
	/**
	 * The status is stored before blocking is cleared, so a waiter that sees blocking false reads
	 * the matching status.
	 */
	private void unlockBlockingThread(int status) {
		this.lastGattStatus = status;
		blocking = false;
	}
	
	/**
	 * Refuses when there is no adapter, no GATT client, or another operation still pending.
	 */
	public boolean checkGatt(){
		if (mBluetoothAdapter == null) {
			Log.w(TAG, "checkGatt() BluetoothAdapter not initialized");
			return false;
		}
		
		if  (mBluetoothGatt == null) {
			Log.w(TAG, "checkGatt() BluetoothGatt not initialized");
			return false;
		}
		
		if (blocking) {
			Log.d(TAG, "checkGatt() Cannot start operation : Blocked");
			return false;
		}
		return true;
	}
	
	/**
	 * Issues the read and waits in 1 ms naps until onCharacteristicRead clears blocking. More than
	 * 500 naps returns -1 with status timeout; otherwise the GATT status is returned.
	 */
	public int sendBlockingReadRequest(bleRequest input) {
		input.status = bleRequestStatus.processing;
		mBluetoothGatt.readCharacteristic(input.characteristic);
		blocking = true;
		int timeout = 0;
		while(blocking) {
			timeout++;
			waitIdle(1);
			if(timeout > GATT_TIMEOUT) {
				//Something went wrong
				blocking = false;
				input.status = bleRequestStatus.timeout;
				return -1;
			}
		}
		input.status = bleRequestStatus.done;
		return lastGattStatus;
	}
	
	/**
	 * Returns -2 when checkGatt refuses and -1 after more than 500 naps without
	 * onCharacteristicWrite; otherwise it returns the GATT status of the write.
	 */
	public int sendBlockingWriteRequest(bleRequest input) {
		input.status = bleRequestStatus.processing;
		
		if (!checkGatt()){
			input.status = bleRequestStatus.failed;
			return -2;
		}
		mBluetoothGatt.writeCharacteristic(input.characteristic);
		blocking = true;
		
		int timeout = 0;
		while(blocking) {
			timeout++;
			waitIdle(1);
			
			mWaitTimeoutLock.lock();
			if(timeout > GATT_WRITE_TIMEOUT && blocking) {
				//Something went wrong
				blocking = false;
				input.status = bleRequestStatus.timeout;
				mWaitTimeoutLock.unlock();
				return -1;
			}
			mWaitTimeoutLock.unlock();
		}
		input.status = bleRequestStatus.done;
		return lastGattStatus;
	}
	
	/**
	 * Returns 0 right after issuing the write. executeQueue has already put the request on
	 * nonBlockQueue, where the write callback marks it done.
	 */
	public int sendNonBlockingWriteRequest(bleRequest input){
		input.status = bleRequestStatus.processing;
		if(!checkGatt()){
			input.status = bleRequestStatus.failed;
			return -2;
		}
		mBluetoothGatt.writeCharacteristic(input.characteristic);
		return 0;
	}
	
	/**
	 * Sets notification locally, then writes the matching client-configuration value and waits for
	 * onDescriptorWrite. Returns -1 for a missing characteristic or a timeout, -2 when checkGatt
	 * refuses, -3 when the local call fails or the descriptor is absent, and otherwise the GATT
	 * status.
	 */
	public int sendBlockingNotifySetting(bleRequest input){
		input.status = bleRequestStatus.processing;
		if(input.characteristic == null) {
			input.status = bleRequestStatus.failed;
			return -1;
		}
		if(!checkGatt()){
			input.status = bleRequestStatus.failed;
			return -2;
		}
		
		if (mBluetoothGatt.setCharacteristicNotification(input.characteristic, input.notifyenable)) {
			BluetoothGattDescriptor descriptor = input.characteristic.getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor != null){
				if (input.notifyenable) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				} else {
					descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				}

				mBluetoothGatt.writeDescriptor(descriptor);
				
				blocking = true;
				int timeout = 0;
				while(blocking) {
					timeout++;
					waitIdle(1);
					
					mWaitTimeoutLock.lock();
					if(timeout > GATT_WRITE_TIMEOUT && blocking) {
						//Something went wrong
						blocking = false;
						input.status = bleRequestStatus.timeout;
						mWaitTimeoutLock.unlock();
						return -1;
					}
					mWaitTimeoutLock.unlock();
				}
				input.status = bleRequestStatus.done;
				return lastGattStatus;				
			}
		}
		input.status = bleRequestStatus.failed;
		return -3;
	}
	
	/**
	 * Sleeps in 1 ms steps, millisec times.
	 */
	public void waitIdle(int millisec) {
		int tstart = millisec;
		while (tstart-- > 0) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * Called by the queue thread about every half second. While a request is current, it only
	 * ticks that request's timeout and returns. Otherwise it takes the oldest request and runs its
	 * sender while still holding lock, so addRequestToQueue and pollForStatusofRequest wait until
	 * a blocking send returns.
	 */
	private void executeQueue() {
		
		int temp = 0;
		lock.lock();
		
		if (curBleRequest != null) {
			try {
				curBleRequest.curTimeout++;
				//Check if current operation has timed out, then remove it and 
				//start servicing the queue with the next operation
				if (curBleRequest.curTimeout > GATT_TIMEOUT){
					// At one tick per pass of roughly 510 ms, a request nobody polls is abandoned
					// after about four minutes.
					curBleRequest.status = bleRequestStatus.timeout;
					curBleRequest = null;
				}
				Thread.sleep(10, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lock.unlock();
			return;
		}
		
		if (procQueue == null) {
			lock.unlock();
			return;
		}
		
		if (procQueue.size() == 0) {
			lock.unlock();
			return;
		}
		
		bleRequest r = procQueue.removeFirst();
		
		
			switch(r.operation) {
				case rdBlocking:
					if (r.timeout == 0) {
						r.timeout = GATT_TIMEOUT;
					}
					r.curTimeout = 0;
					curBleRequest = r;					
					temp = sendBlockingReadRequest(r);
					if (temp == -2) {
						Log.e(TAG, "executeQueue " + "rdBlocking: error, BLE was busy or device disconnected");
					}
					break;
				case wrBlocking:
					if (r.timeout == 0) {
						r.timeout = GATT_TIMEOUT;
					}
					curBleRequest = r;
					temp = sendBlockingWriteRequest(r);
					if (temp == -2) {
						Log.e(TAG, "executeQueue " + "wrBlocking: error, BLE was busy or device disconnected");
					}
					break;
				case wr:
					nonBlockQueue.add(r);
					temp = sendNonBlockingWriteRequest(r);
					break;
					
				case nsBlocking:
					if (r.timeout == 0) {
						r.timeout = GATT_TIMEOUT;
					}
					curBleRequest = r;
					temp = sendBlockingNotifySetting(r);
					if (temp == -2) {
						Log.e(TAG, "executeQueue " + "nsBlocking: error, BLE was busy or device disconnected");
					}
					break;
				default:
					break;
			}

			lock.unlock();

		
	}
	
	/**
	 * Rejects a null request or one without a characteristic. Otherwise ids count up from 0 while
	 * the queue is non-empty and restart at 0 once it has drained.
	 */
	public boolean addRequestToQueue(bleRequest r) {
		
		if (r == null ) {
			return false;
		}
		
		if (r.characteristic == null) {
			return false;
		}
		Log.e(TAG,r.characteristic.getUuid().toString());
		lock.lock();
		if (procQueue.peekLast() != null) {
			r.id = procQueue.peekLast().id + 1;
		} else {
			r.id = 0;
		}
		procQueue.add(r);
		lock.unlock();
		
		return true;
		
	}
	/**
	 * Reports the status only for the current request, and clears that request once it is done,
	 * timed out or failed, which frees executeQueue for the next one. For any other request,
	 * including one still waiting in the queue, it naps 1 ms and returns no_such_request.
	 */
	private bleRequestStatus pollForStatusofRequest(bleRequest r) {
		
		bleRequestStatus currentStatus;
		lock.lock();
		if (r == curBleRequest) {
			currentStatus = curBleRequest.status;
			if (currentStatus == bleRequestStatus.done) {
				curBleRequest =  null;
			}
			if (currentStatus == bleRequestStatus.timeout || currentStatus == bleRequestStatus.failed) {
				curBleRequest = null;
			}
			
			lock.unlock();
			return currentStatus;
		}
		lock.unlock();
		
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return bleRequestStatus.no_such_request;
		
		
	}
	
	/**
	 * Queues a blocking notification change and spins on pollForStatusofRequest until it ends: 0
	 * when done, -3 on timeout or failure. The queue thread must be running, or the loop never
	 * ends.
	 */
	public int setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean presetnotifyenable) {
		
		bleRequestStatus status;
		
		bleRequest r = new bleRequest();
		r.status = bleRequestStatus.not_queued;
		r.characteristic = characteristic;
		r.operation = bleRequestOperation.nsBlocking;
		r.notifyenable = presetnotifyenable;
		addRequestToQueue(r);
		
		while(true) {
			
			status = pollForStatusofRequest(r);
			if(status == bleRequestStatus.done) {
				return 0;				
			} else if (status == bleRequestStatus.timeout || status == bleRequestStatus.failed) {
				return -3;
			}
		}
		
	}
	
	/**
	 * Puts the single byte into the characteristic before queuing a blocking write; returns 0 or
	 * -3 as setCharacteristicNotification does.
	 */
	public int writeCharacteristic(BluetoothGattCharacteristic characteristic,byte value) {
		bleRequestStatus status;
		byte[] writevalue = new byte[1];
		writevalue[0] = value;
		characteristic.setValue(writevalue);
		
		bleRequest r = new bleRequest();
		r.status = bleRequestStatus.not_queued;
		r.characteristic = characteristic;
		r.operation = bleRequestOperation.wrBlocking;
		r.timeout = 500;
		addRequestToQueue(r);
		
		while(true) {
			
			status = pollForStatusofRequest(r);
			if(status == bleRequestStatus.done) {
				return 0;				
			} else if (status == bleRequestStatus.timeout || status == bleRequestStatus.failed) {
				return -3;
			}
		}
		
	}
	
	/**
	 * Queues a blocking write of whatever value the characteristic already holds.
	 */
	public int writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		bleRequestStatus status;
		
		bleRequest r = new bleRequest();
		r.status = bleRequestStatus.not_queued;
		r.characteristic = characteristic;
		r.operation = bleRequestOperation.wrBlocking;
		r.timeout = 500;
		addRequestToQueue(r);
		
		while(true) {
			
			status = pollForStatusofRequest(r);
			if(status == bleRequestStatus.done) {
				return 0;				
			} else if (status == bleRequestStatus.timeout || status == bleRequestStatus.failed) {
				return -3;
			}
		}		
	}
	
    private volatile LinkedList<bleRequest> nonBlockQueue;
    
    /**
     * Writes directly, without the queue, and sets blocking so that waitIdle2 in programBlock can
     * see when onCharacteristicWrite clears it.
     */
    public boolean writeCharacteristicNonBlock(BluetoothGattCharacteristic characteristic) {
		if(!checkGatt()){
			Log.e(TAG, "Gatt is not ready");
			return false;
		}
		blocking = true;
		return mBluetoothGatt.writeCharacteristic(characteristic);
	}

	//Connections
	private boolean iswritingdone = false;
	/**
	 * Connection-control service and its characteristics, found by UUID during discovery. Its
	 * second characteristic becomes mCharConnReq, which setConnectionParameters writes;
	 * beginupgrade sets iswritingdone beforehand and checks it afterwards.
	 */
	private BluetoothGattService mConnControlService;
	BluetoothGattService   mOadService;
	private List<BluetoothGattCharacteristic> mCharListCc;
	private List<BluetoothGattCharacteristic> mCharListOad;

	private BluetoothDevice mBluetoothDevice = null;
	/**
	 * Upgrade characteristics shared through the class. The identify characteristic receives the
	 * image header and the block characteristic receives the 20-byte block packets.
	 */
	public static BluetoothGattCharacteristic mCharIdentify = null;
	public static BluetoothGattCharacteristic mCharBlock = null;
	private BluetoothGattCharacteristic mCharConnReq = null;

	/**
	 * True when the upgrade service had exactly two characteristics.
	 */
	private boolean mServiceOk = false;
	
	List<BluetoothGattCharacteristic> charList = new ArrayList<BluetoothGattCharacteristic>();

	/**
	 * mTargImgHdr describes the image the device reports; mFileImgHdr describes the file loaded by
	 * setBinPath.
	 */
	public ImgHdr mTargImgHdr = new ImgHdr();
	private ImgHdr mFileImgHdr = new ImgHdr();

	
	
	private long lark2version = 0;
	/**
	 * ver keeps the image type in its low bit. len comes from the header, and ProgInfo.reset uses
	 * it as a count of 4-byte words.
	 */
	private class ImgHdr {
	    Character imgType;
	    long ver = -1;
	    long len = -1;
	    byte[] uid = new byte[4];
	}
	
	//Connections
	private void setConnectionParameters() {
		// Builds eight bytes from three values through Conversion: the interval twice, then
		// latency, then timeout, each as a low and a high byte; interval 12 means 15 ms. The value
		// is sent with a blocking write. Failure clears iswritingdone; success starts a thread
		// that clears QueueThread ten seconds later, ending the queue thread. A missing
		// mCharConnReq returns without touching iswritingdone.
		byte[] value = new byte[8];
		long connInterval = 12;// units of 1.25ms
		long slaveLatency = 0;
		long timeOut = 50;
		  
		value[0] = (byte) (Conversion.loUint16(connInterval) & 0xFF);//lowByte(connInterval);
		value[1] = (byte) (Conversion.hiUint16(connInterval) & 0xFF);//highByte(connInterval);
		value[2] = (byte) (Conversion.loUint16(connInterval) & 0xFF);//lowByte(connInterval);
		value[3] = (byte) (Conversion.hiUint16(connInterval) & 0xFF);//highByte(connInterval);
		value[4] = (byte) (Conversion.loUint16(slaveLatency) & 0xFF);//lowByte(slaveLatency);
		value[5] = (byte) (Conversion.hiUint16(slaveLatency) & 0xFF);//highByte(slaveLatency);
		value[6] = (byte) (Conversion.loUint16(timeOut) & 0xFF);//lowByte(timeOut);
		value[7] = (byte) (Conversion.hiUint16(timeOut) & 0xFF);//highByte(timeOut);
				
		if(mCharConnReq == null) {
			Log.i(TAG, "mCharConnReq==null");
			return;
		}
			     
		mCharConnReq.setValue(value);
		if(writeCharacteristic(mCharConnReq)==-3) {
			iswritingdone = false;
			Log.e(TAG, "setConnectionParameters The conditions are not ready");
		} else {
			// stop the queue thread after 10s
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					QueueThread = false;
				}
			}).start();
		}
	}
	
	//Programming
	private static final int BLOCKS_PER_CONNECTION = 1;
	/**
	 * A block packet is 20 bytes: a 2-byte block index, 16 data bytes and a 2-byte CRC. The file
	 * buffer holds at most 0x40000 bytes, which is 16384 blocks.
	 */
	private static final int OAD_BUFFER_SIZE = 20;
	private static final int OAD_BLOCK_SIZE = 16;
	private static final int HAL_FLASH_WORD_SIZE = 4;
	private static final int OAD_IMG_HDR_SIZE = 8;
	private static final short OAD_CONN_INTERVAL = 12;
	private static final short OAD_SUPERVISION_TIMEOUT = 50;
	private static final int FILE_BUFFER_SIZE = 0x40000;	
	private final byte[] mFileBuffer = new byte[FILE_BUFFER_SIZE];
	private final byte[] mOadBuffer = new byte[OAD_BUFFER_SIZE];	
	/**
	 * loadFile sets this when the file's type differs from the device's; beginupgrade starts
	 * programming only when it is true.
	 */
	private boolean mReady = false;
	private static final int GATT_WRITE_TIMEOUT = 500;
	private int mReadyToUpdate = 0;
	private int fileLength = 0;
	private int fileCheckSum = 0;
	/**
	 * Last progress percentage broadcast, so each value is sent only once.
	 */
	private int mark = 0;
	// Programming
    private boolean mProgramming = false;
    /**
     * OadTask writes a block only while holding mLock, and the notification handler takes the same
     * lock to rewind iBlocks and iBytes.
     */
    private boolean ifBlockSend = false;
    private final Lock mLock = new ReentrantLock();
    private ProgInfo mProgInfo = new ProgInfo();
    /**
     * Block number of the device's previous request, used to count repeats.
     */
    private long lastBlockReq = 0;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
    /**
     * Sends the failure broadcast from each check that holds, so a cancel mid-transfer sends it
     * twice. It also cancels the progress timer and clears mProgramming, which ends OadTask's
     * loop.
     */
    private void stopProgramming() {
    	if((mProgInfo.iBlocks!=mProgInfo.nBlocks)&&mProgramming) {
    		Log.e(TAG, "Programming cancelled\n");
    		Intent fail = new Intent(ACION_BLE_LARK2_OTA_FAILED);
            sendBroadcast(fail);
    		
        }
        
        // Stop the timer in case it's running
        if (mTimer != null) {
        	mTimer.cancel();
        	mTimer.purge();
        }
        if(mTimerTask!=null)
        mTimerTask.cancel();
        mTimerTask = null;

        mProgramming = false;
        
        if (mProgInfo.iBlocks != mProgInfo.nBlocks) {
        	Log.e(TAG, "Programming cancelled\n");
       	 	sendBroadcast(new Intent(ACION_BLE_LARK2_OTA_FAILED));
       }
    }
    /**
     * Waits up to loopCount / 20 - 1 one-millisecond naps for blocking to clear; with 500 that is
     * 24 naps. Returns true if blocking cleared in time and false once the count ran out.
     */
    public boolean waitIdle2 (int loopCount) {
    	loopCount /= 20;
    	while(--loopCount > 0) {
    		if (blocking) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                	e.printStackTrace();
                }
            } else {
                break;
            }
    	}
    	return (loopCount > 0);
    }
    
    private static final String OTA_FILE_PATH = "/quasavex/ota.bin";
    /**
     * Reads the image with a single read into mFileBuffer. It then takes the version from bytes 4
     * and 5, the length from bytes 6 and 7 and a 4-byte uid from bytes 8 to 11. mReady ends true
     * only when the device type is known and differs from the file's type.
     */
    private boolean loadFile(String filename,boolean isAssetfile) {
		mReady = false;
		// Read the file raw into a buffer

		try {
			InputStream is;
			if (isAssetfile) {
				is = getAssets().open(filename);
			} else {
				File file = new File(filename); 
				is = new FileInputStream(file);
			}
			int bytes_read = is.read(mFileBuffer, 0, mFileBuffer.length);
			is.close();
		} catch (IOException e) {
			Log.i("alden", "error ");
			e.printStackTrace();
			return false;
		}

		// Store the file's version, length, type and uid
		mFileImgHdr.ver = Conversion.buildUint16(mFileBuffer[5],
				mFileBuffer[4]);

		mFileImgHdr.len = Conversion.buildUint16(mFileBuffer[7],
				mFileBuffer[6]);
		mFileImgHdr.imgType = ((mFileImgHdr.ver & 0x01) == 0x01) ? 'b' : 'a';
		System.arraycopy(mFileBuffer, 8, mFileImgHdr.uid, 0, 4);

		mReady = (mHummingBirdType != null && ((mFileImgHdr.imgType.toString().equals(mHummingBirdType)) ? false
				: true));
		return false;
	}
    /**
     * Sends a 12-byte header (version, length, uid, then four zero bytes) to the identify
     * characteristic using up to two blocking writes. It then starts OadTask and a one-second
     * timer and clears the resend counters. If both writes fail, it returns before starting the
     * writer.
     */
    private void startProgramming() {
    	mProgramming = true;
    	byte[] value = new byte[12];
        value[0] = Conversion.loUint16(mFileImgHdr.ver);//lowByte(mFileImgHdr.ver);
        value[1] = Conversion.hiUint16(mFileImgHdr.ver);//highByte(mFileImgHdr.ver);
        value[2] = Conversion.loUint16(mFileImgHdr.len);//lowByte(mFileImgHdr.len);
        value[3] = Conversion.hiUint16(mFileImgHdr.len);//highByte(mFileImgHdr.len);
        System.arraycopy(mFileImgHdr.uid, 0, value, 4, 4);
        final StringBuilder stringBuilder = new StringBuilder(value.length);
		for (byte byteChar : value)
			stringBuilder.append(String.format("", byteChar));
		Log.e(TAG, "first data for ffc1 "+stringBuilder.toString());
		if (mCharIdentify != null) {
			mCharIdentify.setValue(value);
		}
		
		int Ifwrite = -3;
		int i=0;
		// i counts attempts: a -3 at i 0 retries once, and a -3 at i 1 reaches i 2 and returns.
		while (Ifwrite == -3 && i<=2) {
			if (i==2) {
				Log.e(TAG, "startProgramming The conditions are not ready");
				return;
			}
			Ifwrite = writeCharacteristic(mCharIdentify);
			i++;
		}
		mReadyToUpdate = 1;	
        new Thread(new OadTask()).start();
		mTimer = new Timer();
		mTimerTask = new ProgTimerTask();
        mTimer.scheduleAtFixedRate(mTimerTask, 0, TIMER_INTERVAL);
        blockSet = 0;
        iblockCount = 0;
    }
    private static final long TIMER_INTERVAL = 1000;
    private static final int SEND_INTERVAL = 5;
    
    // This task is spawned during programming to keep sending file blocks
	// to the device.
	private class OadTask implements Runnable
    {
        /**
         * Writer loop: every 5 ms it writes one block under mLock, until mProgramming clears.
         */
        @Override
        public void run()
        {
            // OAD program loop
            int blocksIndex;
            while(mProgramming)
            {
                try
                {	                	
                    Thread.sleep(SEND_INTERVAL);
                }
                catch(InterruptedException e)
                {
                	e.printStackTrace();
                }
                
                blocksIndex = 1;                
                while((blocksIndex-- > 0) && mProgramming)
                {
                    // Critical section, write a single block.
                	mLock.lock();
                    programBlock();                    
                    mLock.unlock();                                                        	
                }
                // The statistics run whenever iBlocks is a multiple of 100, including repeated
                // passes over the same block.
                if ((mProgInfo.iBlocks % 100) < 1)
                        displayStats();
            }
        }
    }
    // This task periodically increments the programming timer value.
 	private class ProgTimerTask extends TimerTask
    {
         /**
          * Adds one second to the elapsed time on each timer run.
          */
         @Override
         public void run()
         {                    
        	 mProgInfo.iTimeElapsed += TIMER_INTERVAL;
         }
    }
 	// Programming
    private class ProgInfo
    {
        long iBytes = 0;         // The number of bytes that have been programmed.
        long iBlocks = 0;        // The number of blocks that have been programmed.
        long nBlocks = 0;        // The total number of blocks that need to be programmed.
        int iTimeElapsed = 0;    // Time elapsed so far in ms.
        
        /**
         * Clears the counters and sets nBlocks to len / 4, because len counts 4-byte words and a
         * block is 16 bytes; len 4096 gives 1024 blocks. The short cast keeps only 16 bits, so the
         * result must stay below 32768.
         */
        void reset()
        {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            nBlocks =(short)(mFileImgHdr.len / (OAD_BLOCK_SIZE / HAL_FLASH_WORD_SIZE));
        }          
    }
 	
    /**
     * Estimates the total time by scaling elapsed time by image bytes over bytes sent; 10 s for
     * 16000 of 64000 bytes estimates 40 s.
     */
    private void displayStats() {
        String temp_str = new String();
        int tSec = mProgInfo.iTimeElapsed / 1000;
        int tEstim = 0;
    	
        if (tSec > 0) {
            int bytesPerSec = (int)(mProgInfo.iBytes / tSec);
	            tEstim = (int)(tSec * ((float)(mFileImgHdr.len * HAL_FLASH_WORD_SIZE) / (float)mProgInfo.iBytes));

            temp_str+= String.format("Time: %d / %d sec", tSec, tEstim);
            temp_str+= String.format("    Bytes: %d (%d/sec)", mProgInfo.iBytes, bytesPerSec);
		}
    }
 	
    /**
     * Writes the block at iBlocks and advances only when the write completes within waitIdle2's
     * window; otherwise the same block goes out on the next pass. Progress is broadcast whenever
     * the percentage changes below 100, and success is broadcast at 100; 256 of 1024 blocks gives
     * 25.
     */
    private void programBlock() {
		if (mProgramming) {
			ifBlockSend = true;
			// The buffer holds the block index in bytes 0 and 1, 16 bytes copied from iBytes, and
			// calc_crc16 of those 18 bytes in bytes 18 and 19.
			if (mProgInfo.iBlocks < mProgInfo.nBlocks) {
				mProgramming = true;
				// Prepare the OAD buffer for the write block transfer

				// Send block request identifier
				mOadBuffer[0] = Conversion.loUint16(mProgInfo.iBlocks);
				mOadBuffer[1] = Conversion.hiUint16(mProgInfo.iBlocks);

				// Send block data
				System.arraycopy(mFileBuffer,
						(int) mProgInfo.iBytes, mOadBuffer, 2,
						OAD_BLOCK_SIZE);
				int iCount = 0;
				iCount = calc_crc16(mOadBuffer, 18);
				mOadBuffer[18] = Conversion.loUint16(iCount);
				mOadBuffer[19] = Conversion.hiUint16(iCount);
				final StringBuilder stringBuilder = new StringBuilder(
						mOadBuffer.length);
				for (byte byteChar : mOadBuffer)
					stringBuilder.append(String.format("", byteChar));

				if (mCharBlock != null) {
					mCharBlock.setValue(mOadBuffer);

				}
				boolean re = writeCharacteristicNonBlock(mCharBlock);
				Log.e(TAG, "get back data blockReq: write " + mProgInfo.iBlocks);

				if (re) {
					Log.e(TAG, "test success");
					if (waitIdle2 (GATT_WRITE_TIMEOUT)) {
						Log.e(TAG, "GATT_WRITE_TIMEOUT else");
						mProgInfo.iBlocks += 1;
						mProgInfo.iBytes += OAD_BLOCK_SIZE;
						// Increase bar progression
						final short prog = (short) (mProgInfo.iBlocks * 100 / mProgInfo.nBlocks);
						
                       if (prog < 100&&mark!=prog) {
                    	    mark = prog;
                    	    Log.e(TAG, "upgrade progress "+prog+"type :"+mHummingBirdType);
                    	    Intent progress = new Intent(ACION_BLE_OTA_UPGRADE_PROGRES);
                    	    progress.putExtra("progress", (int) prog);
                            sendBroadcast(progress);
                       } else if(prog >=100){
                    	         Intent success = new Intent(ACION_BLE_OTA_SUCCESS);
                    	         success.putExtra("progress", 100);
                                 sendBroadcast(success);
                        }
                        
				     
					}

				} else {
					Log.e(TAG, "gatt write fail " + "GATT writeCharacteristic failed\n"
							.toString());
				}

			}

			ifBlockSend = false;

			// Once programming has ended, stopProgramming runs on a new thread.
			if (!mProgramming) {
				// notify the OAD is not running
				new Thread(new Runnable() {

					@Override
					public void run() {
						stopProgramming();

					}
				}).start();
			}
		}

	}
    
    /**
     * Reflected CRC-16 with polynomial 0xA001, initial value 0xFFFF and no final xor, computed one
     * bit at a time; the table picks 0 or 0xA001 from the low bit of crc xor data. The
     * sign-extending shift of data only affects bits that are never read.
     */
    private int calc_crc16(byte[] ptr, int len)
    {
        int crc;
        int[] ccitt_table = {  0x0000, 0xA001  };
        byte data;

        crc = 0xFFFF;

        for (int j = 0; j < len; j++) {
             data = ptr[j];
              for (int i = 0; i < 8; i++) {
                crc = ccitt_table[(crc ^ data) & 0x0001] ^ (crc >> 1);

                data >>= 1;

              }
        }

        return crc;
    }	
	
    /**
     * Resets progress from the loaded header, starts a queue thread for the blocking requests,
     * enables block notifications and sets the connection parameters. Programming starts only if
     * those steps succeeded, the link is up and mReady holds; with mReady false, clients get
     * ACION_BLE_OTA_VERSIONORTYPE. Returns false only when the parameters step failed or the link
     * is down.
     */
    private boolean beginupgrade() {
		boolean operatinSucc = true;
		mProgInfo.reset();
		QueueThread = true; 
		new Thread(runn).start();
		Log.i(TAG,"get back data blockReq unlock mCharBlock notify "+setCharacteristicNotification(mCharBlock, true));
		
		// Setup connection parameters.
		iswritingdone = true;
		setConnectionParameters();
		
		if(iswritingdone && mConnectionState == STATE_CONNECTED ){
			isDoingOTA = true;
			if (mReady) {
                  startProgramming();
	        } else {
	        	sendBroadcast(new Intent(ACION_BLE_OTA_VERSIONORTYPE));
	        }   
		} else {
                  operatinSucc = false;
		}
		return operatinSucc;

    }
}
