// Stand-in for the Wasu VOD SDK, which is not available here. It resolves no asset: create()
// always returns null, so callers take their no-URL path.
package com.wasu.vod;

import android.content.Context;

/**
 * Stand-in for the Wasu VOD controller that turns a Wasu asset id into a play URL.
 */
public final class WasuVodController {

    /** Output format of the resolved play URL. */
    public enum VODFORMAT {
        MP4
    }

    private static WasuVodController instance;

    private WasuVodController() {
    }

    public static synchronized WasuVodController getInstance(Context context) {
        if (instance == null) {
            instance = new WasuVodController();
        }
        return instance;
    }

    public void initConfig() {
    }

    /**
     * Returns the play URL for an asset, or null when it cannot be resolved, which is always here.
     */
    public String create(String assetId, String arg1, String arg2, String arg3, String arg4, VODFORMAT format) {
        return null;
    }
}
