package com.quasavex.tools.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.quasavex.tools.log.Logger;

/**
 * Free and total space of a storage path, and the storage volumes of the device.
 */
public final class StorageUtils {
    /** Downloads pause below this much free space on external storage. */
    public static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    private StorageUtils() {
    }

    public static boolean hasEnoughSpace() {
        return getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath()) >= MIN_FREE_BYTES;
    }

    /** External storage is mounted and writable. */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableBytes(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static long getTotalBytes(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Used share of the volume holding path, from 0 to 1. */
    public static double getUsedRatio(String path) {
        long total = getTotalBytes(path);
        return total == 0 ? 0 : (double) (total - getAvailableBytes(path)) / total;
    }

    /**
     * Mount paths of the storage volumes: the primary first, then removable ones (SD card, USB
     * OTG). Null when the platform does not tell them.
     */
    public static String[] getStoragePaths(Context context, StorageManager storageManager) {
        try {
            return (String[]) StorageManager.class.getMethod("getVolumePaths").invoke(storageManager);
        } catch (Exception e) {
            Logger.warn("storage paths unavailable: " + e);
            return null;
        }
    }
}
