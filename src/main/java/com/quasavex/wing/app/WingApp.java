/*
 * Application class that prepares the app process. attachBaseContext installs MultiDex and the
 * dependency injection before onCreate runs. onCreate then sets up leak detection, NestAgent
 * logging, analytics and the three API client environments in every process of the app. Only in
 * the process named "com.quasavex.wing" does it start services, push, the cached home page load,
 * the background queues and the Bluetooth links. It also keeps flags, the device name, the boot
 * Banner and weak activity lists for other code, and answers a ResultCode event by reporting the
 * push client id.
 */
package com.quasavex.wing.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.common.eventbus.Subscribe;
import com.quasavex.database.download.PlayCapability;
import com.quasavex.database.unzip.UnzipQueue;
import com.quasavex.history.report.HistoryReportManager;
import com.quasavex.nest.NestAgent;
import com.quasavex.nest.interfaces.LogLevel;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Banner;
import com.quasavex.network.api.common.request.ImageAtBootRequest;
import com.quasavex.network.api.common.request.PlaybackCapabilityRequest;
import com.quasavex.network.api.common.request.ReportGetuiCidRequest;
import com.quasavex.network.api.store.ConfigStore;
import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.pvrunitylibrary.plugin.MessageService;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.tools.process.ProcessUtils;
import com.quasavex.tools.util.SystemPropertyReader;
import com.quasavex.tools.vod.VodUtils;
import com.quasavex.wing.di.Injection;
import com.quasavex.wing.home.HomeCacheManager;
import com.quasavex.wing.mvp.main.user.ui.BluetoothServiceConnector;
import com.quasavex.wing.mvp.main.user.ui.DeviceConfigFiles;
import com.quasavex.wing.mvp.message.b.PushHelper;
import com.quasavex.wing.mvp.setting.CheckUpdateService;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;
import com.quasavex.wing.pvrauth2.framework.AuthService;
import com.brilerel.link.ble.BluetoothLeService;
import com.brilerel.link.spp.LarkConnectService;
import com.umeng.analytics.MobclickAgent;
import com.squareup.leakcanary.LeakCanary;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Application object. Tracks launched, visible and background activities through weak references,
 * so it can finish them later without keeping them alive. It extends the older Application, so
 * both getInstance() methods return this one running object.
 */
public class WingApp extends com.quasavex.wing.WingApp {
	public static boolean debugMode = false;
	/**
	 * Set in onCreate, so getInstance returns null during attachBaseContext and before the
	 * Application is created.
	 */
	private static WingApp instance = null;
	/**
	 * Holds the Banner from initSecurityKey; it stays null when there was no network at start or
	 * the request failed.
	 */
	private Banner config;
	public boolean ready;

	/**
	 * Entries are only added, never removed, in this class; the finish methods skip references
	 * whose activity was already collected.
	 */
	private ArrayList<WeakReference<Activity>> visibleActivities = new ArrayList<WeakReference<Activity>>();
	private ArrayList<WeakReference<Activity>> backgroundActivities = new ArrayList<WeakReference<Activity>>();
	private ArrayList<WeakReference<Activity>> launchedActivities = new ArrayList<WeakReference<Activity>>();
	
	
	public String deviceName="";
	public static BluetoothLeService bluetoothService;
	/**
	 * Replaced by each initMainPresenter call; no earlier instance is stopped here.
	 */
	public static BluetoothServiceConnector mainPresenter;
	
	public boolean isForeground() {
		return foreground;
	}

	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	
	public boolean isReady(){
		return ready;
	}
	
	public void setReady(boolean ready){
		this.ready=ready;
	}
	
	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}



	public boolean foreground = false;

	@Override
	public void onCreate() {
	    super.onCreate();
        // Assigned before the init steps so code they reach can already get this object through
        // getInstance.
        instance = this;
		// The four calls up to initApiClientEnv run in every process of the app.
		initAppConfig();
		initNest();
		initUmeng();
		initApiClientEnv();
		
		VodUtils.initConfig(getApplicationContext());

		// The name is compared ignoring case; a null process name makes equalsIgnoreCase return
		// false, so that process skips the whole block.
		if ("com.quasavex.wing".equalsIgnoreCase(ProcessUtils.getProcessName(this))) {
			AuthService.sendCommand(33, this);
			
			// This only sends the boot image and playback capability requests, and only when a
			// network is available; it relies on initApiClientEnv having already set the client
			// environment.
			initBluetoothService();
			// initBTManager below starts LarkConnectService again; a second startService to a
			// running service only delivers another start command.
			initProxy();
			PushHelper.init(this);
			initBanner();
			initFileDownload();
			initCheckAppUpdate();
			initBTManager();
            PushHelper.init(this);
			UnzipQueue.getInstance(this).start();

			HistoryReportManager.getInstance(this).start();
		}
		
		// These two run in every process, after the main-process block.
		initStetho();
		initOnPicoSmart();
	}
	
	private void initOnPicoSmart() {
		DeviceConfigFiles.ensureDeviceFiles(getApplicationContext());        
    }

	public static synchronized WingApp getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must follow super.attachBaseContext and come before any code from
		// secondary dex files is loaded, so it runs here rather than in onCreate.
		MultiDex.install(this);
		Injection.init(this, false);
	}

	public Banner getConfig() {
		return config;
	}
	
	private void initAppConfig() {
		// Not installed when running inside LeakCanary's own analyzer process.
		if (!LeakCanary.isInAnalyzerProcess(this)) {
			LeakCanary.install(this);
		}
	}


	private void initNest() {
		NestAgent.setOpenPathControl(false);
		NestAgent.setDebugLevel(LogLevel.Verbose);

		NestAgent.setDebugEnabled(true);
	}

	private void initUmeng() {		
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}
	

	/**
	 * 配置连接参数
	 */
	private void initApiClientEnv() {
        // One EnvironmentConfig supplies the environments of the user center client, the main
        // ApiClient and the store, so all three are set from the same source before any request is
        // made.
        EnvironmentConfig config = new EnvironmentConfig(getApplicationContext());
		//用户系统
		com.quasavex.network.api.usercenter.ApiClient.getInstance().setEnvironment(config.getUserCenterEnvironment());
		ApiClient.getInstance(getApplicationContext()).setEnvironment(config.getMainEnvironment());
		ConfigStore.getInstance(getApplicationContext()).setEnvironment(config.getStoreEnvironment());
	}
	
	private void initFileDownload() {
		Intent intent = new Intent();
		intent.setAction("com.quasavex.file.download");
		// setPackage limits the implicit action to this app, which Android requires for starting a
		// service with an implicit intent.
		intent.setPackage(getPackageName());
		startService(intent);
	}

	private void initBTManager() {
        // Order: the hummingbird service or app first, then LarkConnectService, then the Bluetooth
        // connector presenter.
        initBrileRel();
		startService(new Intent(this, LarkConnectService.class));		
		initMainPresenter();
	}
    
    private void initCheckAppUpdate() {
        Intent intent = new Intent();
        intent.setClass(this, CheckUpdateService.class);
        startService(intent);
    }
    

	private void initStetho() {
        // Stetho is set up only when the "SP_KEY_DEBUGING" preference is true; it defaults to
        // false.
        if (PreferenceUtils.getBoolean(this, "SP_KEY_DEBUGING", false)) {
			try {
				// Looked up by reflection so the app runs without Stetho on the classpath; any
				// failure, including a missing class, is swallowed.
				Class<?> stethoClass = Class.forName("com.facebook.stetho.Stetho");
				Method initializeWithDefaultsMethod = stethoClass.getMethod("initializeWithDefaults", Context.class);
				initializeWithDefaultsMethod.invoke(null, this);
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	private void initProxy() {
		PreferenceUtils.getInt(this, "currentDevice", 0);
		
		startService(new Intent(this, LarkConnectService.class));	
	}
	
	private void initBanner() {
		HomeCacheManager.getInstance(this).loadHomePage();
	}

	private void initBluetoothService(){		
		// Without a network at start neither request is sent, and nothing here retries them later.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			initSecurityKey();
			getPlaybackCapability();
		}
	}

	public void initMainPresenter() {
		mainPresenter = new BluetoothServiceConnector(this);
		mainPresenter.start();
	}
	
	// Fetches the boot image and passes its address to Glide
	private void initSecurityKey() {
		ApiClient.getInstance(getApplicationContext()).createRequest(ImageAtBootRequest.class)
				.withCallback(new ResultListener<Banner>() {
					@Override
					public void onResult(Banner result) {
						WingApp.this.config = result;
						// The result is stored before preload, which only warms Glide's cache with
						// the image; getConfig then returns the Banner.
						Glide.with(WingApp.this.getApplicationContext()).load(WingApp.this.config.getImageUrl()).preload();
					}
				}).withErrorHandler(new ErrorListener() {
					@Override
					public void onError(Exception e) {
						Logger.debug("GetImageAtBoot failed");
					}
				}).execute();
	}

	private void getPlaybackCapability() {
		ApiClient.getInstance(getApplicationContext()).createRequest(PlaybackCapabilityRequest.class)
				.setChip(SystemPropertyReader.getSystemProperty(this, "ro.board.platform"))
				.withCallback(new ResultListener<PlayCapability>() {
					@Override
					public void onResult(PlayCapability result) {
						Logger.debug("GetPlaybackCapability success model = " + result.toString());
						// The capability is cached only on success; a failure writes a log line
						// and nothing else.
						result.saveToCache(WingApp.this.getApplicationContext());
					}
				}).withErrorHandler(new ErrorListener() {
					@Override
					public void onError(Exception e) {
						Logger.debug("GetPlaybackCapability failed");
					}
				}).execute();
	}


    @Override
    public void onLowMemory() {
		super.onLowMemory();
		Logger.debug("Application onLowMemory");
		// Besides the default handling, this asks Glide to trim its memory caches.
		Glide.with(this).onLowMemory();
    }

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	public void addLaunchedActivity(Activity a) {
		launchedActivities.add(new WeakReference<Activity>(a));
	}

	public void finishLaunchedActivities() {
		// This loop works like the two finish methods below: collected activities are skipped, and
		// the list keeps all its entries.
		for (WeakReference<Activity> a : launchedActivities) {
			if (a.get() != null) {
				a.get().finish();
			}
		}
	}

	public void addVisibleActivity(Activity a) {
		visibleActivities.add(new WeakReference<Activity>(a));
	}

	public void addBackgroundActivity(Activity a) {
		backgroundActivities.add(new WeakReference<Activity>(a));
	}

	public void finishVisibleActivities() {
		for (WeakReference<Activity> a : visibleActivities) {
			if (a.get() != null) {
				a.get().finish();
			}
		}
	}

	public void finishBackgroundActivities() {
		for (WeakReference<Activity> a : backgroundActivities) {
			if (a.get() != null) {
				a.get().finish();
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Stops the two queues started in the main-process block of onCreate.
		UnzipQueue.getInstance(this).stop();
		HistoryReportManager.getInstance(this).stop();
	}

	@Subscribe
	@SuppressWarnings("unused")
	public void onNewIntent(ResultCode result) {
        int c = result.getCode();
        if (c == 529) {
            // Sends the push client id. On success the client id is logged with a masked token;
            // errors are ignored by BootErrorCallback.
            ApiClient.getInstance(this).createRequest(ReportGetuiCidRequest.class)
                    .setCid(PushHelper.getClientId(this))
                    .withCallback(BootSuccessCallback.create(this))
                    .withErrorHandler(BootErrorCallback.getInstance())
                    .execute();
        }
	}

	public void initBrileRel(){
        String packageName = "com.quasavex.hummingbirdsvc";

        // start the service directly when its app is missing, else open the app's entry activity
        if (!HbClientActivity.isHbServiceExisted(getApplicationContext())
                && !AppUtils.isInstalled(this, packageName)) {
            HbClientActivity.startPico2Service(getApplicationContext());
        } else if (!HbClientActivity.isHbServiceExisted(getApplicationContext())
                && AppUtils.isInstalled(this, packageName)) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setComponent(new ComponentName(packageName,
                    "com.quasavex.hummingbirdsvc.TranslucentActivity"));
            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from the
            // Application context, not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // MessageService is started in every case, whichever branch ran.
        startService(new Intent(this, MessageService.class));
    }
}
