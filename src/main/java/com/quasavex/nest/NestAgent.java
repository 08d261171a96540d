/*
 * Static telemetry agent that records lifecycle, page and custom events and runs the work as
 * runnables on one background HandlerThread. On the first onResume, init loads the server host,
 * preferences, app and device info, the URL prefix, the upload interval and the send policy. It
 * may then upload history, report device info, install the crash handler and refresh the online
 * config. Later resumes pass through sendData, which uploads stored history only when the active
 * SendPolicy matches the trigger. All state is shared mutable statics, and the upload paths expect
 * init to have set prefStore first.
 */
package com.quasavex.nest;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.quasavex.nest.telemetry.AppUtils;
import com.quasavex.nest.telemetry.ConfigManager;
import com.quasavex.nest.telemetry.CrashHandler;
import com.quasavex.nest.telemetry.DeviceInfo;
import com.quasavex.nest.telemetry.ErrorReporter;
import com.quasavex.nest.telemetry.RunnableEvent;
import com.quasavex.nest.telemetry.RunnableOnLifeCycle;
import com.quasavex.nest.telemetry.RunnablePath;
import com.quasavex.nest.telemetry.UploadHistoryLog;
import com.quasavex.nest.telemetry.UserIdTask;
import com.quasavex.nest.util.DeviceUtils;
import com.quasavex.nest.util.Logger;
import com.quasavex.nest.util.PrefStore;
import com.quasavex.nest.util.ToastUtils;
import com.quasavex.nest.interfaces.LogLevel;
import com.quasavex.nest.interfaces.SendPolicy;
import com.quasavex.network.api.env.EnvironmentConfig;

import java.util.Map;

public class NestAgent {
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private NestAgent() {};
	private static final String TAG = "NestAgent";
	/**
	 * Bound to the looper of the "NestAgent" HandlerThread, so every posted runnable runs one at a
	 * time, in the order it was posted.
	 */
	public static Handler handler;
	private static boolean isAutoUpdateConfig = true;
	/**
	 * Application context set by init, onResume, onPause, or an onEvent call that finds it null;
	 * the page methods drop their calls while it is null.
	 */
	private static Context globalContext;
	public static String processName;
	public static boolean openPathControl = true;
	private static PrefStore prefStore;
	private static boolean isAddErrorLister = true;
	/**
	 * Gate so that postHistoryLog queues at most one UploadHistoryLog until a send-policy method
	 * sets it back to true.
	 */
	private static boolean isPostFile = true;
	private static boolean isInited = false;
	public static boolean hasPostInstalledInfo;
	/**
	 * Read and cleared only on the handler thread, so device info is reported at most once per
	 * process even if postClientData is queued twice.
	 */
	private static boolean isFirst = true;

	/**
	 * Bind user identifier
	 * 
	 *
	 * @param userid
	 *            User identifier
	 * @param userName
	 *            User name
	 * 
	 * @param provider
	 *            Authentication service provider
	 */
	public static void bindUserid(Context context, String userid,
			String userName, String provider) {
		Logger.logInfo(TAG, "Bind user identifier");
		// The three values are stored under the keys userid, userName and provider before the
		// upload is queued, using the application context rather than the caller's.
		Context post_context = context.getApplicationContext();
		PrefStore sp = new PrefStore(post_context);
		sp.putString("userid", userid);
		sp.putString("userName", userName);
		sp.putString("provider", provider);
		postUserId(post_context, userid, userName, provider);

	}

	static {
		// The thread starts at class load, so handler is ready before any static method runs;
		// nothing here ever quits the thread.
		HandlerThread thread = new HandlerThread("NestAgent");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static String getIP(){
		String ipStr = "";
		// Returns an empty string until some call has set globalContext.
		if(globalContext != null){
			ipStr = DeviceUtils.getIp(globalContext);
		}
		return ipStr;
	}

	public static SendPolicy getSendPolicy(String policyType) {
		SendPolicy sp;
		// Before init the policy is INTERVAL; after init a stored 0, or a missing key, gives
		// START, -1 gives NOT, -2 gives SESSION, and any other value such as 1 or 600000 gives
		// INTERVAL.
		if (prefStore == null) {
			Log.e(TAG, "sp value is null , please init data");
			sp = SendPolicy.INTERVAL;
		} else {
			int policy = prefStore.getInt(policyType, 0);
			if (policy == 0) {
				sp = SendPolicy.START;
			} else if (policy == -1) {
				sp = SendPolicy.NOT;
			} else if (policy == -2) {
				sp = SendPolicy.SESSION;
			} else {
				sp = SendPolicy.INTERVAL;
			}
		}
		return sp;
	}

	private static void init(Context context) {
		if (context == null) {
			Logger.logError(TAG, "Init , context is null , please check !");
		} else {
			// Global reference
			globalContext = context.getApplicationContext();
			// The process name is read from the caller's context, not from the application context
			// stored just above.
			processName = DeviceUtils.getProcessName(context);

			// The telemetry host shipped with the app (nest.host in environment.properties)
			NestConfig.serverUrl = new EnvironmentConfig(globalContext).getTelemetryHost();

			// Initialize Pref
			prefStore = new PrefStore(globalContext);
			// Initialize app information
			AppUtils.init(globalContext);
			// Initialize device information
			DeviceInfo.init(globalContext);

			// Any fromPage value is dropped on every init.
			prefStore.remove("fromPage");
			// Stored values replace the NestConfig defaults; when a key is missing the default
			// stays, e.g. intervalMillis remains 600000 ms. reportPolicy is always replaced, and
			// with no stored key it becomes START, so a policy set earlier through
			// setDefaultReportPolicy does not survive init.
			NestConfig.urlPrefix = prefStore.getString("urlPrefix",NestConfig.urlPrefix);
			NestConfig.intervalMillis = prefStore.getInt(NestConfig.intervalPostTimeKey,NestConfig.intervalMillis);
			NestConfig.reportPolicy = getSendPolicy(NestConfig.reportPolicyKey);

			// First post the data
			sendData(0);
			// Upload device information
			boolean hasPost = prefStore.getBoolean("hasPostInfo", false);
			// Device info is queued only while the stored hasPostInfo flag is false.
			if (!hasPost) {
				postClientData(globalContext);
			}

			// Catch exceptions and processing
			if (isAddErrorLister) {
				// These two flags are read only here, so setAddErrorListener and
				// setAutoUpdateConfig take effect only if called before the first onResume.
				onError(globalContext);
			}

			// Automatic update config
			if (isAutoUpdateConfig) {
				updateOnlineConfig(globalContext);
			}
			Logger.logInfo(TAG, "Call init() ; BaseURL = "+ NestConfig.urlPrefix);
		}
	}

	static void onError(final Context context) {
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				Logger.logInfo(TAG, "Call onError()");
				CrashHandler crashHandler = CrashHandler.getInstance();
				// register CrashHandler to application
				crashHandler.setContext(globalContext);
				// Replaces the process-wide default handler; this happens on the handler thread,
				// after the work already queued ahead of it.
				Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			}
		};
		handler.post(mRunnable);
	}

	public static void onEvent(Context context, String Eventid) {
		Logger.logInfo(TAG, "Call onEvent(context,event_id)");
		if (TextUtils.isEmpty(Eventid)) {
			Logger.logError(TAG, "Call onEvent(context,event_id),event_id is empty ");
		} else {
			// Forwards with an empty value and an acc of 0, so every short overload ends in the
			// four-argument form.
			onEvent(context, Eventid, "", 0);
		}
	}

	public static void onEvent(Context context, String Eventid, int acc) {
		Logger.logInfo(TAG, "Call onEvent(event_id,acc)");
		if (TextUtils.isEmpty(Eventid)) {
			Logger.logError(TAG, "Call onEvent(context,event_id,acc),event_id is empty.");
		} else {
			onEvent(context, Eventid, "", acc);
		}
	}

	public static void onEvent(Context context, String Eventid, String value) {
		Logger.logInfo(TAG, "Call onEvent(event_id,value)");
		// Unlike the four-argument form, this overload also rejects an empty value.
		if (TextUtils.isEmpty(Eventid) || TextUtils.isEmpty(value)) {
			Logger.logError(TAG, "Call onEvent(context,event_id,value),event_id or value is empty.");
		} else {
			onEvent(context, Eventid, value, 0);
		}
	}

	public static void onEvent(Context context, final String Eventid,
			final String value, int acc) {
		Logger.logInfo(TAG, "Call onEvent(event_id,value,duration)");
		if (TextUtils.isEmpty(Eventid)) {
			Logger.logError(TAG, "Call onEvent(context,event_id,value,duration),event_id or value is empty.");
		} else {
			// Lets events be queued before the first onResume by falling back to the caller's
			// application context; if both are null, the event is dropped.
			if (globalContext == null) {
				if (context == null) {
					Logger.logError(TAG, "Call onEvent , context is null.");
					return;
				} else {
					globalContext = context.getApplicationContext();
				}
			}

			// The timestamp is taken on the caller's thread, so it records when the event
			// happened, not when the handler runs it.
			long currentTime = System.currentTimeMillis();
			RunnableEvent mRunnable = new RunnableEvent(globalContext, Eventid,
					value, (Map<String, String>) null, acc, currentTime);

			handler.post(mRunnable);
		}
	}

	public static void onEvent(Context context, final String Eventid,
			final String value, Map<String, String> attributes) {
		Logger.logInfo(TAG, "Call onEvent(event_id,,value,paramMap)");
		// Needs a non-empty value and at least one attribute; acc is always 0 here.
		if (TextUtils.isEmpty(Eventid) || TextUtils.isEmpty(value)
				|| attributes == null || attributes.size() <= 0) {
			Logger.logError(TAG, "Call onEvent(context,event_id,value,paramMap),event_id ,value or paramMap is empty.");
		} else {
			if (globalContext == null) {
				if (context == null) {
					Logger.logError(TAG, "Call onEvent , context is null.");
					return;
				} else {
					globalContext = context.getApplicationContext();
				}
			}
			long currentTime = System.currentTimeMillis();
			RunnableEvent mRunnable = new RunnableEvent(globalContext, Eventid,
					value, attributes, 0, currentTime);
			handler.post(mRunnable);
		}
	}

	public static void onEvent(Context context, String Eventid,
			final Map<String, String> attributes) {
		Logger.logInfo(TAG, "Call onEvent(event_id,paramMap)");
		if (TextUtils.isEmpty(Eventid) || attributes == null
				|| attributes.size() <= 0) {
			Logger.logError(TAG, "Call onEvent(context,event_id,paramMap),event_id or paramMap is empty.");
		} else {
			onEvent(context, Eventid, attributes, 0);
		}
	}

	public static void onEvent(Context context, final String Eventid,
			final Map<String, String> attributes, int acc) {
		Logger.logInfo(TAG, "Call onEvent(event_id,paramMap,duration)");
		if (TextUtils.isEmpty(Eventid) || attributes == null
				|| attributes.size() <= 0) {
			Logger.logError(TAG, "Call onEvent(context,event_id,paramMap,duration),event_id  or paramMap is empty.");
		} else {
			if (globalContext == null) {
				if (context == null) {
					Logger.logError(TAG, "Call onEvent , context is null.");
					return;
				} else {
					globalContext = context.getApplicationContext();
				}
			}
			long currentTime = System.currentTimeMillis();
			// The value is passed as null here, while the value overloads pass a string, "" when
			// none is given.
			RunnableEvent mRunnable = new RunnableEvent(globalContext, Eventid,
					null, attributes, acc, currentTime);
			handler.post(mRunnable);
		}
	}

	public static void onPageEnd(String pageName) {
		Logger.logInfo(TAG, "onPageEnd-> ");
		if (globalContext == null) {
			Logger.logInfo(TAG, "onPageEnd-> context is null");
		} else {
			long timeEnd = System.currentTimeMillis();
			// Start and end reach the same RunnablePath, told apart only by the type:
			// RunnablePath.TYPE_END here, 0 in onPageStart.
			RunnablePath mRunnable = new RunnablePath(globalContext, pageName,
					timeEnd, RunnablePath.TYPE_END);
			handler.post(mRunnable);
		}
	}

	public static void onPageStart(String pageName) {
		Logger.logInfo(TAG, "onPageStart-> ");
		if (globalContext == null) {
			Logger.logInfo(TAG, "onPageStart-> context is null");
		} else {
			long timeStart = System.currentTimeMillis();
			RunnablePath mRunnable = new RunnablePath(globalContext, pageName,
					timeStart, 0);
			handler.post(mRunnable);
		}
	}

	public static void onPause(Context context) {
		if (context == null) {
			Logger.logInfo(TAG, "onPause-> context is null , please check !");
		} else {
			globalContext = context.getApplicationContext();
			long currentTime = System.currentTimeMillis();
			Logger.logInfo(TAG, "onPause-> " + currentTime);
			// The last argument is 1 for a pause and 0 for a resume; the pause carries an empty
			// page name.
			RunnableOnLifeCycle mRunnable = new RunnableOnLifeCycle(
					globalContext, "", currentTime, 1);
			handler.post(mRunnable);
		}
	}

	public static void onResume(Context context) {
		if (context == null) {
			Logger.logInfo(TAG, "onResume-> context is null , please check !");
		} else {
			globalContext = context.getApplicationContext();

			// init runs only once, on the first resume; isInited is set after it returns.
			if (!isInited) {
				init(context);
				isInited = true;
				globalContext = context.getApplicationContext();
			}
			// Runs on every resume, so under INTERVAL the elapsed time is checked each time an
			// activity resumes; under START, only init's sendData(0) uploads.
			sendData(1);

			String pageName = DeviceUtils.getCurrentPage(context);
			long currentTime = System.currentTimeMillis();
			Logger.logInfo(TAG, "onResume-> " + currentTime);
			RunnableOnLifeCycle mRunnable = new RunnableOnLifeCycle(
					globalContext, pageName, currentTime, 0);
			handler.post(mRunnable);
		}
	}

	static void postClientData(final Context context) {
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				if (isFirst) {
					Logger.logInfo(TAG, "Start postClientdata thread");
					DeviceInfo device = new DeviceInfo(context);
					device.reportDeviceInfo();
					isFirst = false;
				}
			}
		};
		handler.post(mRunnable);
	}

	static void postHistoryLog(Context context) {
		Logger.logInfo(TAG, "postHistoryLog");
		// The network check and the toast run on the caller's thread, before anything is queued.
		if (!DeviceUtils.isNetworkAvailable(context)) {
			Logger.logError(TAG, "Network is not available,please check ! ");
            ToastUtils.show(globalContext, "Not connected to the Internet");
		} else {
			if (isPostFile) {
				UploadHistoryLog mRunnable = new UploadHistoryLog(context);
				handler.post(mRunnable);
				isPostFile = false;
				// The time is recorded when the upload is queued, not when it finishes;
				// sendPocilyOnTime measures the interval from this value.
				prefStore.putLong("interval_post_time", System.currentTimeMillis());
			}
		}
	}

	private static void postPushID(Context context, final String pushId) {
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				Logger.logInfo(TAG, "Call postCID");
				// Uses globalContext rather than the context parameter.
				UserIdTask userTask = new UserIdTask(globalContext,pushId);
				userTask.postPushId();
			}
		};
		handler.post(mRunnable);
	}

	private static void postUserId(final Context context,
			final String userId, final String userName, final String provider) {
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				Logger.logInfo(TAG, "Call postUserIdentifier");
				UserIdTask userIdTask = new UserIdTask(context,
						userId, userName, provider);
				userIdTask.postUserId();
			}
		};
		handler.post(mRunnable);

	}

	static void repostError(final Context context, final String errorInfo) {
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				Logger.logInfo(TAG, "Call repostError()");
				ErrorReporter errorTask = new ErrorReporter(context);
				errorTask.report(errorInfo);
			}
		};
		// The Thread is never started; handler calls its run, which runs mRunnable on the handler
		// thread.
		Thread mThread = new Thread(mRunnable);
		handler.post(mThread);
	}

	/**
	 * The trigger code is 0 from init, 1 from onResume and 2 for a session. For example, INTERVAL
	 * with 1 runs the time check, START with 0 and SESSION with 2 upload at once, NOT only logs,
	 * and any other pair does nothing.
	 */
	public static void sendData(int data) {
		Logger.logDebug(TAG, "ReportPolicy =  " + NestConfig.reportPolicy);
		if (SendPolicy.INTERVAL == NestConfig.reportPolicy && data == 1) {
			sendPocilyOnTime();
		} else if (SendPolicy.START == NestConfig.reportPolicy && data == 0) {
			sendPocilyOnStart();
		} else if (SendPolicy.SESSION == NestConfig.reportPolicy && data == 2) {
			sendPocilyOnStart();
		} else if (SendPolicy.NOT == NestConfig.reportPolicy) {
			Logger.logDebug(TAG, "send data -- NOT");
		}
	}

	private static void sendPocilyOnStart() {
		// Reopens the gate so that postHistoryLog queues an upload whenever the network is
		// available.
		isPostFile = true;
		postHistoryLog(globalContext);
	}

	private static void sendPocilyOnTime() {
		// With no stored time lastTime is 0, so the first check uploads. Example: with lastTime
		// 1000000, now 1700000 and intervalMillis 600000, the gap of 700000 exceeds the interval,
		// so the upload is queued.
		long lastTime = prefStore.getLong("interval_post_time", 0L);
		Log.d(TAG, "时间：" + lastTime + ", 间隔: " + NestConfig.intervalMillis);
		if (System.currentTimeMillis() - lastTime > NestConfig.intervalMillis) {
			isPostFile = true;
			postHistoryLog(globalContext);
			Logger.logDebug(TAG, "sendPocilyOnTime has post");
		}
	}

	public static void setAddErrorListener(boolean open) {
		isAddErrorLister = open;
	}

	/**
	 * Set up position information
	 */
	public static void setAutoLocation(boolean enable) {
		// Only sets the shared flag; nothing in this class reads it.
		NestConfig.autoLocation = enable;
		Logger.logInfo(TAG, "setAutoLocation = " + String.valueOf(enable));
	}

	public static void setAutoUpdateConfig(boolean open) {
		isAutoUpdateConfig = open;
	}

	/**
	 * Setting enabled automatic logging
	 */
	public static void setDebugEnabled(boolean enable) {
		NestConfig.debugEnabled = enable;
	}

	/**
	 * Set up log levels
	 */
	public static void setDebugLevel(LogLevel level) {
		NestConfig.debugLevel = level;
	}

	/**
	 * Set up the default sending policy
	 * 
	 * @param context
	 *            Context
	 * @param policy
	 *            Send policy
	 */
	public static void setDefaultReportPolicy(Context context, SendPolicy policy) {
		// Takes effect at once, but the next init overwrites it with the stored policy.
		NestConfig.reportPolicy = policy;
		Logger.logInfo(TAG, "setDefaultReportPolicy = " + policy);
	}

	public static void setOpenPathControl(boolean open) {
		openPathControl = open;
	}

	/**
	 * Setting session life
	 * 
	 * @param millis
	 *            Session continuously
	 */
	public static void setSessionContinueMillis(long millis) {
		Logger.logInfo(TAG, "setSessionContinueMillis = " + String.valueOf(millis));
		// Zero or negative values are ignored, keeping the current value, which defaults to 30000
		// ms.
		if (millis > 0) {
			NestConfig.sessionContinueMillis = millis;
		}
	}

	/**
	 * Setting Enabled toast
	 */
	public static void setToastEnable(boolean enable) {
		ToastUtils.setEnabled(enable);
	}
	
	// Set the upload URL prefix
	public static void setUrlPrefix(String url){
		// If called before init, a stored urlPrefix preference replaces this value; if called
		// after, it holds until the next init.
		NestConfig.urlPrefix = url;
	}

	private static void updateOnlineConfig(final Context context) {
		// The Thread is only posted, never started, so its run executes on the handler thread.
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Logger.logInfo(TAG, "Call updaeOnlineConfig");
				ConfigManager configManager = new ConfigManager(context);
                // The config is applied on the handler thread, after any work queued earlier by
                // init.
                configManager.applyReportPolicy();
			}
		});
		handler.post(mThread);
	}
}
