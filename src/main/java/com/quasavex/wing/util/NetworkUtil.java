package com.quasavex.wing.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.format.TimeTextUtils;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.utils.Utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Network state and small input/format helpers of the older screens.
 */
public final class NetworkUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** Reads a whole stream as UTF-8 text and closes it; "" when it cannot be read. */
    public static String readStream(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A string setting of the given package's preference file; "0" when absent. */
    public static String getStoredValue(Context context, String packageName, String fileName, String key) {
        Context target = context;
        if (!context.getPackageName().equals(packageName)) {
            try {
                target = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return target.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "0");
    }

    /** A VIP package's period ("6M", "1Y"), in months, as shown on the checkout page. */
    public static String formatDuration(String period, Context context) {
        return context.getString(com.quasavex.wing.R.string.vip_duration_months_legacy_pcenter,
                TimeTextUtils.toMonths(period));
    }

    /**
     * On a worker thread: checks the archive's SHA-1 (Utils.verifyFileSha1 posts 13 or 14 with the
     * game id), extracts its .apk entry next to the archive and opens the system installer for it.
     * The handler then gets 3, or 5 when a step failed.
     */
    public static void unzipAndInstall(final String zipPath, final String sha1, final Handler handler,
            final String gameId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String apkPath = null;
                if (Utils.verifyFileSha1(zipPath, sha1, handler, gameId)) {
                    apkPath = extractApk(zipPath);
                }
                if (apkPath != null) {
                    AppUtils.installApk(WingApp.getInstance(), apkPath);
                }
                handler.sendEmptyMessage(apkPath != null ? 3 : 5);
            }
        }).start();
    }

    /** The path of the last .apk entry extracted into the archive's folder; null when none. */
    private static String extractApk(String zipPath) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            zipFile.setFileNameCharset("UTF-8");
            if (!zipFile.isValidZipFile()) {
                return null;
            }
            File dest = new File(zipPath).getAbsoluteFile().getParentFile();
            String destPath = dest.getCanonicalPath() + File.separator;
            String apkPath = null;
            for (Object item : zipFile.getFileHeaders()) {
                FileHeader header = (FileHeader) item;
                File target = new File(dest, header.getFileName());
                // Entries that would land outside the folder, such as "../x.apk", are skipped.
                if (header.getFileName().toLowerCase().endsWith(".apk")
                        && target.getCanonicalPath().startsWith(destPath)) {
                    zipFile.extractFile(header, dest.getPath());
                    apkPath = target.getPath();
                }
            }
            return apkPath;
        } catch (ZipException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
