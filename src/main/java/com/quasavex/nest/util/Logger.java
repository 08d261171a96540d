/*
 * Writes to the Android log only while NestConfig.debugEnabled is set, with debug and info output
 * further filtered by NestConfig.debugLevel.
 */
package com.quasavex.nest.util;

import android.util.Log;

import com.quasavex.nest.NestConfig;
import com.quasavex.nest.interfaces.LogLevel;

public final class Logger {

    /**
     * Exceptions ignore debugLevel and print both the message and the stack trace.
     */
    public static void logException(final String TAG,Exception e) {
        if (NestConfig.debugEnabled) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public static void logDebug(String TAG,String msg){
        // Debug output passes only for a level other than Info, Warn or Error; a level of Info
        // suppresses it.
        if(NestConfig.debugEnabled && NestConfig.debugLevel != LogLevel.Info && NestConfig.debugLevel != LogLevel.Warn && NestConfig.debugLevel != LogLevel.Error){
            Log.d(TAG,msg);
        }
    }

    public static void logInfo(String TAG,String msg){
        // A level of Warn or Error suppresses info output, while Info still lets it through.
        if(NestConfig.debugEnabled && NestConfig.debugLevel != LogLevel.Warn && NestConfig.debugLevel != LogLevel.Error){
            Log.i(TAG,msg);
        }
    }

    public static void logError(String TAG,String msg){
        if(NestConfig.debugEnabled){
            Log.e(TAG,msg);
        }
    }

}
