package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Both URIs are identical. T_VERSION is keyed by VersionTaskId and has no _id column.
 */
public class PicoWingDatabase$T_VERSION implements BaseColumns {

    public static final Uri contentUri;
    public static final Uri contentUriAlt;

    static {
        contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_VERSION");
        contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_VERSION");
    }
}
