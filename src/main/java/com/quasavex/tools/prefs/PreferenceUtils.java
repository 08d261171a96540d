package com.quasavex.tools.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.quasavex.tools.log.Logger;

/**
 * The app's settings store: the default SharedPreferences of the application.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Reads a string from the named preferences file of another package (or this one), as seen
     * from any process.
     */
    public static String getStringFromProvider(Context context, String packageName, String name,
                                               String key, String defValue) {
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            return packageContext.getSharedPreferences(name, Context.MODE_MULTI_PROCESS)
                    .getString(key, defValue);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("no package " + packageName);
            return defValue;
        }
    }
}
