/*
 * Thin wrappers around the WasuVodController singleton. They initialise its config and build a
 * playback URL for an asset id, MP4 by default. Exceptions are logged, and a failed URL build
 * returns null.
 */
package com.quasavex.tools.vod;

import android.content.Context;

import com.quasavex.tools.log.Logger;
import com.wasu.vod.WasuVodController;

public class VodUtils {

    public static void initConfig(Context msgContext) {
        try {
            WasuVodController.getInstance(msgContext.getApplicationContext()).initConfig();
        } catch (Exception e) {
            Logger.error("Exception : " + e.toString());
        }
    }

    public static String createVodUrl(Context msgContext, String assetId) {
        // Fixes the format to MP4, and otherwise delegates to createVodUrlWithFormat.
        return createVodUrlWithFormat(msgContext, assetId, WasuVodController.VODFORMAT.MP4);
    }

    public static String createVodUrlWithFormat(Context msgContext, String assetId, WasuVodController.VODFORMAT format) {
        String extReturn = null;
        try {
            // Only the asset id and format are given, and the other four create arguments are
            // passed as null. This call uses the given context, not the application context used
            // by initConfig.
            extReturn = WasuVodController.getInstance(msgContext).create(assetId
                    , null, null, null, null, format);
        } catch (Exception e) {
            Logger.error("Exception : " + e.toString());
        }
        return extReturn;
    }

}
