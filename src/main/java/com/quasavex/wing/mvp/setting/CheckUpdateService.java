/*
 * Runs a polling loop that asks the server whether a newer build of this app, or of the separately
 * installed companion service, is available, and opens UpdateActivity when one should be
 * installed. One Handler drives checkRunnable: onCreate posts it once, a connectivity broadcast
 * reporting a usable network posts it again, and any check that finds nothing to install re-arms
 * it five minutes later. Each run first tries to bind the companion service over AIDL so its
 * version code can be read into hbVersion, then sends the app check. The companion check runs
 * right away when already bound, or from onServiceConnected after a fresh bind. The service
 * returns no binder to clients.
 */
package com.quasavex.wing.mvp.setting;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.request.CheckHbUpdateRequest;
import com.quasavex.network.api.common.request.CheckUpdateRequest;
import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.log.Logger;

public class CheckUpdateService extends Service {
  /**
   * -1 means the version code could not be read, and checkAppUpdate sends nothing while it stays
   * so.
   */
  private int appVersionCode = -1;
  /**
   * Gates checkRunnable; it starts false, so the run posted by onCreate does nothing unless the
   * receiver has already set it.
   */
  private boolean networkAvailable = false;
  /**
   * Empty means the companion version is unknown, and checkHbUpdate sends no request then.
   */
  private String hbVersion = "";
  /**
   * AIDL proxy set in onServiceConnected and cleared on disconnect and destroy; when non-null,
   * bindHbService reads the version from it instead of binding again.
   */
  private HummingBirdAIDLService hbService = null;
  private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The literal is the platform connectivity action; on a usable network a check runs at once,
      // otherwise pending runs are dropped so the loop stays idle until the network returns.
      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
        connectivityManager =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager
            .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
          networkAvailable = true;
          handler.post(checkRunnable);
        } else {
          handler.removeCallbacks(checkRunnable);
          networkAvailable = false;
        }
      }
    }
  };
  private NetworkInfo networkInfo;
  private ConnectivityManager connectivityManager;
  /**
   * 5 * 60 * 1000 = 300000 ms between checks that found nothing to install.
   */
  private long updateIntervalMillis = 5 * 60 * 1000;
  /**
   * Created without a Looper, so it posts to the thread that builds the service, and every run and
   * re-arm executes there.
   */
  private Handler handler = new Handler();
  private Runnable checkRunnable = new Runnable() {
    @Override public void run() {
      if (networkAvailable) {
        // On an existing binding this refreshes hbVersion synchronously; on a first bind the proxy
        // is still null here, so the companion check below is skipped and onServiceConnected
        // starts it instead.
        bindHbService();
        checkAppUpdate();
        if (hbService != null) {
          checkHbUpdate();
        }
      }
    }
  };
  ServiceConnection serviceConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      Logger.debug(" onServiceConnected");
      hbService = HummingBirdAIDLService.Stub.asInterface(service);
      try {
        if (hbService != null) {
          // The int version is turned to text for the request, and checkHbUpdate parses it back
          // for the comparison.
          hbVersion = hbService.getHBServiceVersionCode() + "";
        }
        Logger.debug("alex------oldHBVersion = " + hbVersion);
        // Binding completes asynchronously, so the companion check that checkRunnable could not
        // run starts here.
        checkHbUpdate();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      Logger.debug(" onServiceDisconnected");
      hbService = null;
    }
  };

  @Override public void onCreate() {
    super.onCreate();
    // Read once; the same code is sent on every check for the life of the service.
    appVersionCode = AppUtils.getVersionCode(this, this.getPackageName());
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    registerReceiver(connectivityReceiver, filter);
    handler.post(checkRunnable);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    handler.removeCallbacks(checkRunnable);
    networkAvailable = false;
    hbService = null;
    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  private void checkAppUpdate() {
    // Skips the request when the sentinel is still set, which also means no re-arm from this
    // branch.
    if (appVersionCode != -1) {
      ApiClient.getInstance(this.getApplicationContext())
          .createRequest(CheckUpdateRequest.class)
          .setVersionCode(appVersionCode + "")
          .setCallback(new ResultListener<UpdateInfo>() {
            @Override public void onResult(UpdateInfo pojo) {
              Logger.debug(pojo.getForceUpdate());
              Logger.debug("success: " + pojo.toString());
              String forceUpdate = pojo.getForceUpdate();
              String versionName = pojo.getVersionName();
              String releaseNote = pojo.getReleaseNote();
              String apkUrl = pojo.getUrl();

              // Only a forceUpdate of exactly "1" opens the update screen; any other value,
              // including null, schedules the next check instead.
              if ("1".equals(forceUpdate)) {
                Intent intent = new Intent(CheckUpdateService.this, UpdateActivity.class);
                intent.putExtra("versionName", versionName);
                intent.putExtra("note", releaseNote);
                intent.putExtra("url", apkUrl);
                // Needed to start an activity from a Service context, which has no task of its
                // own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
              } else {
                // Removing first keeps a single delayed run pending even when both the app and
                // companion checks answer.
                handler.removeCallbacks(checkRunnable);
                handler.postDelayed(checkRunnable, updateIntervalMillis);
              }
            }
          })
          .setErrorCallback(new ErrorListener() {
            @Override public void onError(Exception e) {
              Logger.debug(e.toString());
            }
          })
          .execute();
    }
  }

  private void checkHbUpdate() {

    if (!TextUtils.isEmpty(hbVersion)) {
      ApiClient.getInstance(this.getApplicationContext())
          .createRequest(CheckHbUpdateRequest.class)
          .setVersionCode(hbVersion)
          .setCallback(new ResultListener<UpdateInfo>() {
            @Override public void onResult(UpdateInfo pojo) {
              Logger.debug("success: " + pojo.toString());
              try {
                pojo.getForceUpdate();
                String newVersionCode = pojo.getVersionCode();
                String versionName = pojo.getVersionName();
                String releaseNote = pojo.getReleaseNote();
                String apkUrl = pojo.getUrl();
                // A "{}" value stands for an absent field and becomes empty, so it fails the
                // isEmpty test below.
                if (apkUrl != null && apkUrl.equalsIgnoreCase("{}")) {
                  apkUrl = "";
                }

                if (releaseNote != null && releaseNote.equals("{}")) {
                  releaseNote = "";
                }
                Logger.debug("alex-----newVersionCode:" + newVersionCode);
                // For example hbVersion "12" against "13" gives true and opens the screen with the
                // hbupdate marker, while "12" against "12" re-arms; a null or non-numeric code
                // throws, is caught below and leaves the loop un-armed.
                boolean forceUpdate =
                    Integer.parseInt(newVersionCode) > Integer.parseInt(hbVersion);
                Logger.debug("alex-----forceUpdate:" + forceUpdate);
                // A newer version with an empty URL is treated like no update and re-arms the
                // loop.
                if (forceUpdate && !TextUtils.isEmpty(apkUrl)) {
                  Intent intent = new Intent(CheckUpdateService.this, UpdateActivity.class);
                  intent.putExtra("versionName", versionName);
                  intent.putExtra("versionCode", newVersionCode);
                  intent.putExtra("note", releaseNote);
                  intent.putExtra("url", apkUrl);
                  intent.putExtra("hbupdate", "hbupdate");
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
                } else {
                  handler.removeCallbacks(checkRunnable);
                  handler.postDelayed(checkRunnable, updateIntervalMillis);
                }
              } catch (Exception e) {
                Logger.debug("update hb error:" + e.toString());
              }
            }
          })
          .setErrorCallback(new ErrorListener() {
            @Override public void onError(Exception e) {
              Logger.debug("Feedback error message:" + e);
            }
          })
          .execute();
    }
  }

  /**
   * Order matters: reuse an existing proxy, give up when the companion package is not installed,
   * launch its translucent activity when isHbServiceExisted reports false, then bind by explicit
   * package with BIND_AUTO_CREATE.
   */
  public void bindHbService() {
    //如果已经绑定Hb服务,就直接取出来用；
    if (hbService != null) {
      try {
        hbVersion = hbService.getHBServiceVersionCode() + "";
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      // Returning here keeps an existing connection from being bound a second time.
      return;
    }
    //否则首先判断hb服务端是否存在;
    if (!AppUtils.isInstalled(this, "com.quasavex.hummingbirdsvc")) {
      return;
    }

    if (!HbClientActivity.isHbServiceExisted(CheckUpdateService.this.getApplicationContext())) {
      Intent intent2 = new Intent(Intent.ACTION_MAIN);
      intent2.addCategory(Intent.CATEGORY_LAUNCHER);
      intent2.setComponent(new ComponentName("com.quasavex.hummingbirdsvc",
          "com.quasavex.hummingbirdsvc.TranslucentActivity"));
      intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent2);
    }

    Intent intent = new Intent("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
    intent.setPackage("com.quasavex.hummingbirdsvc");
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }
}
