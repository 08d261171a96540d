package com.quasavex.nest.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short status toasts of the agent ("Send Message Success" and the like), off unless
 * NestAgent.setToastEnable(true) is called. Callers run on the agent's handler thread, so the toast
 * is posted to the main thread.
 */
public final class ToastUtils {
	private static volatile boolean enabled = false;

	private ToastUtils() {}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void show(Context context, final String message) {
		if (!enabled || context == null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
