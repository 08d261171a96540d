package com.quasavex.nest.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's own preferences (policy, interval, user, session and page records), kept in one
 * private SharedPreferences file apart from the app's settings. Instances over the same context
 * share the same file, so a value put through one is read through any other.
 */
public final class PrefStore {
	private static final String FILE = "nest_agent";

	private final SharedPreferences preferences;

	public PrefStore(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
