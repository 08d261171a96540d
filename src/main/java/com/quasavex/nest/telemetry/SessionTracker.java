package com.quasavex.nest.telemetry;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.nest.NestAgent;
import com.quasavex.nest.NestConfig;
import com.quasavex.nest.util.DeviceUtils;
import com.quasavex.nest.util.Logger;
import com.quasavex.nest.util.PrefStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current session and its pages. A resume within NestConfig.sessionContinueMillis of
 * the session's last end continues it; otherwise the finished session is cached as a
 * "sessionInfo" record and a new one begins. The open session is kept in PrefStore, so it
 * survives the process. Pages come from onPageStart/onPageEnd, and also from activity resume and
 * pause when NestAgent.openPathControl is on. All calls come from the agent's handler thread.
 */
public final class SessionTracker {
	/** PrefStore key of the current session id, read by DeviceUtils.getSessionId. */
	public static final String KEY_SESSION_ID = "session_id";
	/** PrefStore key of the last resumed activity, read by DeviceUtils.getErrorSource. */
	public static final String KEY_ACTIVITY = "activity_name";
	private static final String KEY_SESSION = "session_record";
	/** Name of the last ended page, cleared by NestAgent at init. */
	private static final String KEY_FROM_PAGE = "fromPage";
	private static final String TAG = "SessionTracker";

	private static SessionTracker instance;

	private final Context context;
	private final PrefStore storage;
	private String activityName = "";
	private long resumeTime;
	private String pageName;
	private long pageStartTime;
	private long pageEndTime;

	private SessionTracker(Context context) {
		this.context = context.getApplicationContext();
		storage = new PrefStore(this.context);
	}

	public static synchronized SessionTracker getInstance(Context context) {
		if (instance == null) {
			instance = new SessionTracker(context);
		}
		return instance;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName == null ? "" : activityName;
	}

	public void setResumeTime(long resumeTime) {
		this.resumeTime = resumeTime;
	}

	public void setPageStartTime(long time) {
		pageStartTime = time;
	}

	public void setPageEndTime(long time) {
		pageEndTime = time;
	}

	/**
	 * Continues or starts the session at the resume time set before, then opens the activity's
	 * page when path control is on. A new session triggers the SESSION send policy.
	 */
	public void onResume() {
		storage.putString(KEY_ACTIVITY, activityName);
		JSONObject session = loadSession();
		boolean isNew = session == null
				|| resumeTime - session.optLong("end") > NestConfig.sessionContinueMillis;
		if (isNew) {
			if (session != null) {
				DeviceUtils.saveInfo("sessionInfo", session, context);
			}
			session = newSession();
		}
		saveSession(session);
		if (NestAgent.openPathControl) {
			setPageStartTime(resumeTime);
			onPageStart(TextUtils.isEmpty(activityName) ? "empty" : activityName);
		}
		if (isNew) {
			NestAgent.sendData(2);
		}
	}

	/**
	 * Closes the activity's page when path control is on and moves the session's end to now.
	 */
	public void onPause() {
		long now = System.currentTimeMillis();
		if (NestAgent.openPathControl && pageName != null) {
			setPageEndTime(now);
			onPageEnd(pageName);
		}
		JSONObject session = loadSession();
		if (session != null) {
			setEnd(session, now);
			saveSession(session);
		}
	}

	public void onPageStart(String name) {
		pageName = name;
	}

	/**
	 * Adds the page to the session when it matches the open page: fromPage (the page ended
	 * before), start, end, duration in milliseconds and currentPageName. An end without a matching
	 * start is dropped.
	 */
	public void onPageEnd(String name) {
		JSONObject session = loadSession();
		if (pageName == null || !pageName.equals(name) || session == null) {
			Logger.logError(TAG, "onPageEnd(" + name + ") without onPageStart");
			return;
		}
		try {
			JSONObject page = new JSONObject();
			page.put("fromPage", storage.getString(KEY_FROM_PAGE, ""));
			page.put("start", String.valueOf(pageStartTime));
			page.put("end", String.valueOf(pageEndTime));
			page.put("duration", Math.max(0, pageEndTime - pageStartTime));
			page.put("currentPageName", name);
			session.getJSONArray("pages").put(page);
			setEnd(session, pageEndTime);
			saveSession(session);
			storage.putString(KEY_FROM_PAGE, name);
		} catch (JSONException e) {
			Logger.logException(TAG, e);
		}
		pageName = null;
	}

	/**
	 * A session record as NetworkUtil reads it: session_id, start, end, duration, pages and, with
	 * NestConfig.autoLocation and a known position, locations.
	 */
	private JSONObject newSession() {
		String sessionId = DeviceUtils.hashString(DeviceInfo.getDeviceId() + "/" + resumeTime + "/" + System.nanoTime());
		JSONObject session = new JSONObject();
		try {
			session.put("session_id", sessionId);
			session.put("start", String.valueOf(resumeTime));
			session.put("end", String.valueOf(resumeTime));
			session.put("duration", 0);
			session.put("pages", new JSONArray());
			if (NestConfig.autoLocation && DeviceInfo.getLatitude().length() > 0) {
				JSONObject location = new JSONObject();
				location.put("latitude", DeviceInfo.getLatitude());
				location.put("longitude", DeviceInfo.getLongitude());
				location.put("ts", DeviceInfo.getTimestamp());
				session.put("locations", location);
			}
		} catch (JSONException e) {
			Logger.logException(TAG, e);
		}
		storage.putString(KEY_SESSION_ID, sessionId);
		Logger.logInfo(TAG, "New session " + sessionId);
		return session;
	}

	private static void setEnd(JSONObject session, long end) {
		try {
			long start = session.optLong("start");
			long last = Math.max(end, session.optLong("end"));
			session.put("end", String.valueOf(last));
			session.put("duration", Math.max(0, last - start));
		} catch (JSONException e) {
			Logger.logException(TAG, e);
		}
	}

	private JSONObject loadSession() {
		String text = storage.getString(KEY_SESSION, null);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			Logger.logException(TAG, e);
			return null;
		}
	}

	private void saveSession(JSONObject session) {
		storage.putString(KEY_SESSION, session.toString());
	}
}
