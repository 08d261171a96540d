package com.quasavex.nest;

import com.quasavex.nest.interfaces.LogLevel;
import com.quasavex.nest.interfaces.SendPolicy;

public final class NestConfig {
	// Set enabled
	public static boolean autoLocation = false;
	public static boolean debugEnabled = false;
	public static LogLevel debugLevel = LogLevel.Debug;
	// Session time
	public static long sessionContinueMillis = 30 * 1000;
	public static SendPolicy reportPolicy = SendPolicy.INTERVAL;
	public static String urlPrefix = "test.alog.example";
	public static String platformName = "Android";
	public static String defaultMode = "Normal";
	/**
	 * 600000 ms, or 10 minutes. It may be replaced from stored preferences at init.
	 */
	public static int intervalMillis = 10 * 60 * 1000;
	/**
	 * Preference key holding the stored policy code read by getSendPolicy.
	 */
	public static String reportPolicyKey = "reportpolicy";
	public static String intervalPostTimeKey = "IntervalPostTime";
}
