// Stand-in for the Wasu play-URL helper of the Wasu video SDK, which is not available here. It
// resolves no Wasu address: getRealPlayUrl answers "" (no playable URL).
package com.wasu.common;

import android.content.Context;

public final class WasuPlayUtil {

    private static WasuPlayUtil instance;

    private WasuPlayUtil() {
    }

    public static synchronized WasuPlayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WasuPlayUtil();
        }
        return instance;
    }

    /** The real play URL of a Wasu programme; "" here, as no Wasu service can be reached. */
    public String getRealPlayUrl(String superCode, String programCode, String name, String url) {
        return "";
    }
}
