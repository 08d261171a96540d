/*
 * Bridges hummingbird controller and Bluetooth broadcasts to a Unity object. startReceiver
 * registers one shared static receiver for twelve actions on the given activity and records the
 * Unity object name. onReceive maps each action to a UnitySendMessage call that carries a method
 * name and a short string code. The static flag registeredReceiver guards registration, and
 * stopReceiver clears unityObjectName, so broadcasts after a stop are only logged or dropped. A
 * separate OnBootReceiver is registered on the application context with its own flag, through
 * startOnBootReceiver and stopOnBootReceiver.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.quasavex.hummingbirdsvc.OnBootReceiver;
import com.unity3d.player.UnityPlayer;

public class HbClientReceiver extends BroadcastReceiver {
  final static String TAG = "HbClientReceiver";

  /**
   * A broadcast reaches onReceive only if its action string matches one of these constants
   * exactly. Each one is added to the filter in startReceiver and tested in onReceive.
   */
  public static final String ACTION_BLE_TIMEOUT =
      "com.quasavex.wing.bluetooth.ble.broadcast.timeout";
  public static final String ACION_BLE_DEVICE_INFO =
      "com.quasavex.wing.ble.lark2.broadcast.device.info";
  public static final String ACTION_BLEPICO_CONNECTED =
      "com.quasavex.wing.ble.picobroadcast.connected";
  public static final String ACTION_BLEPICO_DISCONNECTED =
      "com.quasavex.wing.ble.picobroadcast.disconnected";
  public static final String ACION_BLE_HBSERVICE_BINDED =
      "com.quasavex.wing.ble.broadcast.hbservice.binded";
  public static final String ACION_BLE_HBSERVICE_UNBINDED =
      "com.quasavex.wing.ble.broadcast.hbservice.unbinded";
  public static final String ACION_BLE_OTA_UPGRADE_PROGRES =
      "com.quasavex.wing.ble.broadcast.otaupgrade.progress";
  public static final String ACION_BLE_OTA_FAILED =
      "com.quasavex.wing.ble.updatefailed";
  public static final String ACION_BLE_OTA_SUCCESS =
      "com.quasavex.wing.ble.broadcast.ota.success";
  public static final String ACTION_HB_NOTIFY_AUTO_CONNECT_STATE =
      "com.quasavex.hummingbird.notifyAutoConnectState";
  public static final String ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED =
      "com.quasavex.hummingbird.service.picobroadcast.created";
  /**
   * The disconnect action is the only action here that sends nothing to Unity; it calls
   * HbClientActivity.disconnectHbController instead.
   */
  public static final String ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT =
      "android.intent.pvrcon.disconnect";


  /**
   * A single static instance is used, so stopReceiver can unregister the same object that
   * startReceiver registered.
   */
  static HbClientReceiver receiver = new HbClientReceiver();
  /**
   * True from registration until stopReceiver. It makes repeated startReceiver calls register
   * nothing new.
   */
  static boolean registeredReceiver = false;
  /**
   * Only written by startReceiver, and only when the object name is non-null.
   */
  static Activity activity = null;
  /**
   * onReceive treats an empty name like null: no Unity message is sent for it.
   */
  static String unityObjectName = "";


  /**
   * The name is stored even when it is null. A call while already registered only replaces the
   * name and does not register on the new activity.
   */
  public static void startReceiver(Activity activity, String object) {
    if (object == null) {
      Log.i("berton", "startReceivernull");
    } else {
      HbClientReceiver.activity = activity;
    }
    unityObjectName = object;
    if (registeredReceiver == false) {
      IntentFilter filter = new IntentFilter();

      filter.addAction(ACTION_BLE_TIMEOUT);
      filter.addAction(ACION_BLE_DEVICE_INFO);
      filter.addAction(ACTION_BLEPICO_CONNECTED);
      filter.addAction(ACTION_BLEPICO_DISCONNECTED);
      filter.addAction(ACION_BLE_HBSERVICE_BINDED);
      filter.addAction(ACION_BLE_HBSERVICE_UNBINDED);
      filter.addAction(ACION_BLE_OTA_UPGRADE_PROGRES);
      filter.addAction(ACION_BLE_OTA_FAILED);
      filter.addAction(ACION_BLE_OTA_SUCCESS);
      filter.addAction(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE);
      filter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED);
      filter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT);
      // Registered on the passed activity's own context, so stopReceiver must be given that same
      // activity, as Android unregisters per registering context.
      activity.registerReceiver(receiver, filter);
      registeredReceiver = true;
    }
  }

  public static void stopReceiver(Activity activity) {
    if (registeredReceiver) {
      // Clearing the name before unregistering makes any broadcast still being delivered fall into
      // the log-only branches.
      unityObjectName = null;
      activity.unregisterReceiver(receiver);
      registeredReceiver = false;
    }
  }

  @Override public void onReceive(Context context, Intent intent) {

    // Connection codes sent to setHbControllerConnectState are "1" for connected, "0" for
    // disconnected and "2" for the BLE timeout below.
    if (intent.getAction().equals(ACTION_BLEPICO_CONNECTED)) {
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "1");
      } else {
        Log.d(TAG, "connect unityObjectName == null");
      }
    } else if (intent.getAction().equals(ACTION_BLEPICO_DISCONNECTED)) {
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "0");
      } else {
        Log.d(TAG, "disconnect unityObjectName == null");
      }
    } else if (intent.getAction().equals(ACION_BLE_DEVICE_INFO)) {
      String DeviceMac = intent.getStringExtra("DeviceMac");
      // A missing RSSI extra becomes 0, so the message reads, for example, "AA:BB:CC:DD:EE:FF:0".
      // Because the MAC itself has colons, the RSSI is the part after the last colon.
      int DeviceRssi = intent.getIntExtra("DeviceRssi", 0);
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerMac", DeviceMac + ":" + DeviceRssi);
      } else {
        Log.d(TAG, "DeviceMac unityObjectName == null");
      }
    } else if (intent.getAction().equals(ACION_BLE_HBSERVICE_BINDED)) {
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setHbServiceBindState", "1");
      } else {
        Log.d(TAG, "bindHB unityObjectName == null");
      }
    } else if (intent.getAction().equals(ACION_BLE_HBSERVICE_UNBINDED)) {
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setHbServiceBindState", "0");
      } else {
        Log.d(TAG, "unbindHB unityObjectName == null");
      }
    } else if (intent.getAction().equals(ACION_BLE_OTA_UPGRADE_PROGRES)) {
      // A missing progress extra is sent as "0"; otherwise it is the decimal text, for example 45
      // becomes "45".
      int progress = intent.getIntExtra("progress", 0);
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setupdateProgress", "" + progress);
      }
    } else if (intent.getAction().equals(ACION_BLE_OTA_SUCCESS)) {
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setupdateSuccess", "");
      }
    } else if (intent.getAction().equals(ACION_BLE_OTA_FAILED)) {
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setupdateFailed", "");
      }
    } else if (intent.getAction().equals(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE)) {
      // The target object name is read from the intent, not from the stored field, so this message
      // can reach Unity even before startReceiver has set a name. A missing state extra is sent as
      // "-1".
      String UnityObjName = intent.getStringExtra("UnityObjName");
      int autoConnectState = intent.getIntExtra("AutoConnectState", /*default*/ -1);
      Log.d(TAG, "Notify the autoConnectState to Unity : " + autoConnectState);
      notifyUnityConnectState(UnityObjName, autoConnectState);
    } else if (intent.getAction().equals(ACTION_BLE_TIMEOUT)) {
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "2");
      }
    } else if (intent.getAction().equals(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED)) {
      if (unityObjectName != null && !unityObjectName.equals("")) {
        UnityPlayer.UnitySendMessage(unityObjectName, "callbackControllerServiceState", "1");
      }
    } else if (intent.getAction().equals(ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT)) {
      Log.d(TAG, "android.intent.pvrcon.disconnect");
      HbClientActivity.disconnectHbController();
    }
  }

  /**
   * Sends the state as decimal text, for example 2 becomes "2". A null or empty name only logs a
   * warning.
   */
  public void notifyUnityConnectState(String objectName, int autoConnectState) {
    if (objectName != null && !objectName.equals("")) {
      Log.w(TAG, "AutoConnectState = " + autoConnectState);
      UnityPlayer.UnitySendMessage(
          objectName, "setHbAutoConnectState", Integer.toString(autoConnectState));
    } else {
      Log.w(TAG, "Invalid Unity object name.");
    }
  }

  //onboot
  private static OnBootReceiver onBootrec = new OnBootReceiver();
  /**
   * Tracks whether onBootrec is registered, on its own and apart from registeredReceiver.
   */
  private static boolean hasOnBootReceiver = false;

  /**
   * Registers on the application context, so the registration is not tied to the calling activity.
   * It also listens for the system Bluetooth adapter STATE_CHANGED broadcast.
   */
  public static void startOnBootReceiver(Context context)
  {
    if (!hasOnBootReceiver) {
      Log.d(TAG, "startOnBootReceiver " + context.getApplicationContext());
      IntentFilter filter = new IntentFilter();

      filter.addAction(ACION_BLE_DEVICE_INFO);
      filter.addAction(ACTION_BLEPICO_CONNECTED);
      filter.addAction(ACTION_BLEPICO_DISCONNECTED);
      filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
      filter.addAction(ACION_BLE_DEVICE_INFO);
      context.getApplicationContext().registerReceiver(onBootrec, filter);
      hasOnBootReceiver = true;
    }
  }

  /**
   * Calls HbClientActivity.scanHbDevice(false) before unregistering. It unregisters from the
   * application context, which matches the context used in startOnBootReceiver.
   */
  public static void stopOnBootReceiver(Activity activity)
  {
    if (hasOnBootReceiver) {
      Log.d(TAG, "stopOnBootReceiver " + activity.getApplicationContext());
      HbClientActivity.scanHbDevice(false);
      activity.getApplicationContext().unregisterReceiver(onBootrec);
      hasOnBootReceiver = false;
    }
  }
}
