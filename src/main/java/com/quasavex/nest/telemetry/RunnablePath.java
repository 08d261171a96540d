package com.quasavex.nest.telemetry;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.nest.util.Logger;

public final class RunnablePath implements Runnable {

	public static int TYPE_START = 0;
	public static int TYPE_END = 1;

	private String pageName;
	private int type;

	private Context context;
	private long timestamp;
	private SessionTracker tracker;

	public RunnablePath(Context context, String pageName, long timestamp,
			int type) {
		this.context = context;
		// A null or empty page name is recorded as "empty".
		if (TextUtils.isEmpty(pageName)) {
			pageName = "empty";
		}
		this.pageName = pageName;
		this.type = type;
		this.timestamp = timestamp;
	}

	public void run() {
		if (context == null) {
			Logger.logError("RunnablePath", "context is null");
			return;
		}
		tracker = SessionTracker.getInstance(context);
		// Compares with 0, the value of TYPE_START. Any other type, not only TYPE_END, is handled
		// as a page end.
		if (type == 0) {
			tracker.setPageStartTime(timestamp);
			tracker.onPageStart(pageName);
		} else {
			tracker.setPageEndTime(timestamp);
			tracker.onPageEnd(pageName);
		}
	}
}
