package com.quasavex.wing.ble.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.quasavex.tools.prefs.PreferenceUtils;

/**
 * Preference helpers of the BLE adapters: single values in the app's settings store, and values in
 * a named preferences file of a package (read by other processes, e.g. the Unity side's
 * "com.quasavex.wing.lark" and "bluetooth" files).
 */
public class BleAdapterUtils {
    private static final String TAG = "BleAdapterUtils";

    /** A value of the app's settings store, or null. */
    public static String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key, null);
    }

    public static void setString(Context context, String key, String value) {
        PreferenceUtils.putString(context, key, value);
    }

    public static boolean putInt(Context context, String packageName, String fileName, String key, int value) {
        SharedPreferences prefs = packagePrefs(context, packageName, fileName);
        return prefs != null && prefs.edit().putInt(key, value).commit();
    }

    public static boolean editWingSP(Context context, String packageName, String fileName, String key, String value) {
        SharedPreferences prefs = packagePrefs(context, packageName, fileName);
        return prefs != null && prefs.edit().putString(key, value).commit();
    }

    private static SharedPreferences packagePrefs(Context context, String packageName, String fileName) {
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY)
                    .getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package " + packageName);
            return null;
        }
    }
}
