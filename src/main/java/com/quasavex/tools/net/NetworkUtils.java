package com.quasavex.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks. Network types: 0 = none, 1 = mobile data, 2 = Wi-Fi (or any other
 * non-mobile connection).
 */
public final class NetworkUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != TYPE_NONE;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_WIFI;
    }
}
