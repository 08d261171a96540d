/*
 * Logs the milliseconds since the previous logElapsed call, or since class initialization for the
 * first call, tagged with a frame from the caller's stack trace.
 */
package com.quasavex.wing.widget.timing;

import com.quasavex.tools.log.Logger;

public class ElapsedTimer {
    private static long lastTimestamp = System.currentTimeMillis();

    public static void logElapsed() {
        long now = System.currentTimeMillis();
        long diff = now - lastTimestamp;
        lastTimestamp = System.currentTimeMillis();
        Logger.error(String.format("%s +%dMS",
                Thread.currentThread().getStackTrace()[3], diff));
    }
}
