package com.quasavex.nest.interfaces;

/**
 * When cached data is uploaded. The server's policy codes map as 0 to START, -1 to NOT, -2 to
 * SESSION and any other value to INTERVAL (see ConfigManager).
 */
public enum SendPolicy {
	/** Upload once when the agent starts. */
	START,
	/** Never upload. */
	NOT,
	/** Upload when a new session begins. */
	SESSION,
	/** Upload on resume once NestConfig.intervalMillis has passed since the last upload. */
	INTERVAL,
	/** Send each event at once (only together with NestConfig.debug). */
	REALTIME
}
