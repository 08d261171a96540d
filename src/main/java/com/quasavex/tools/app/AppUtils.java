/*
 * Static helpers over PackageManager and ActivityManager. They look up another package's info and
 * version, launch it, start the installer for an APK file, and report whether this app is in the
 * background. Lookup failures are logged, and a sentinel such as null, -1 or false is returned
 * instead of throwing.
 */
package com.quasavex.tools.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.quasavex.tools.log.Logger;

import java.io.File;
import java.util.List;

public class AppUtils {

    /**
     * get package manager
     */
    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    /**
     * get app package info
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo pi = null;
        PackageManager pm = getPackageManager(context);

        try {
            // A flags value of 0 asks for basic package info only, without activities or other
            // components.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(e.toString());
        }
        return pi;
    }

    /**
     * get app version name
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName);
        return pi != null ? pi.versionName : null;
    }

    /**
     * get app version code
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName);
        // -1 marks a missing package, so callers can tell it apart from any installed version
        // code.
        return pi != null ? pi.versionCode : -1;
    }

    /**
     * app launch
     */
    public static void launchApp(Context context, String packageName) {
        try {
            // The intent is null when the package is missing or has no launcher activity.
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (i == null) {
                System.out.println("APP not found!");
            } else {
                // NEW_TASK is needed because the context may not be an Activity, and startActivity
                // from such a context throws without it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * system application installation
     */
    public static void installApk(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        file.setReadable(true, false);
        Uri target = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(target, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above API 20 the check scans running processes. The app counts as foreground if any
        // foreground-importance process lists this package. Otherwise it compares the package of
        // the top activity in the most recent task.
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] temps = process.pkgList;
                    for (String temp : temps) {
                        if (temp.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        Logger.error("isInBackground" + isInBackground);
        return isInBackground;
    }

    /**
     * judge the app whether or not installed the system
     */
    public static boolean isInstalled(Context context, String packageName) {
        boolean isInstalled = true;
        PackageManager pm = context.getPackageManager();
        try {
            // Only the exception matters here. GET_ACTIVITIES is requested, but the returned info
            // is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        Logger.debug("isInstalled:" + isInstalled);
        return isInstalled;
    }
}
