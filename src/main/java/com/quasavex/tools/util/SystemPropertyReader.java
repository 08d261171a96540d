package com.quasavex.tools.util;

import android.content.Context;

import com.quasavex.tools.log.Logger;

import java.lang.reflect.Method;

/**
 * Reads an Android system property such as "ro.board.platform" through the hidden
 * android.os.SystemProperties class.
 */
public final class SystemPropertyReader {

    private SystemPropertyReader() {
    }

    /**
     * Returns the property value, or "" when it is unset or cannot be read.
     */
    public static String getSystemProperty(Context context, String key) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.error("getSystemProperty " + key + " failed: " + e);
            return "";
        }
    }
}
