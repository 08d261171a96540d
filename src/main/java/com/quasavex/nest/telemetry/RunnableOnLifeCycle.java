package com.quasavex.nest.telemetry;

import android.content.Context;

import com.quasavex.nest.util.Logger;

/**
 * Asynchronous callback Activity of the onResume, onPause operation
 * <p>
 * 1.Check the Context not to be empty 2.Call the SessionTracker corresponding method.
 */
public final class RunnableOnLifeCycle implements Runnable {
	private String activityName;
	private int state; // 0 for resume, otherwise pause
	private Context context;
	private SessionTracker tracker;
	private long timestamp;

	public RunnableOnLifeCycle(Context context, String activityName,
			long time, int state) {
		this.activityName = activityName;
		this.state = state;
		this.context = context;
		this.timestamp = time;
	}

	public final void run() {
		if (context == null) {
			Logger.logError("RunnableOnLifeCycle", "context is null");
			return;
		}
		// State 0 sets the activity name and resume time before onResume so the tracker reads
		// them. Any other state pauses, and the timestamp is not passed on that path.
		tracker = SessionTracker.getInstance(context);
		if (state == 0) {
			Logger.logInfo("RunnableOnLifeCycle", "Call onResume()");
			tracker.setActivityName(activityName);
			tracker.setResumeTime(timestamp);
			tracker.onResume();
		} else {
			Logger.logInfo("RunnableOnLifeCycle", "Call onPause()");
			tracker.onPause();
		}
	}
}
