package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Both URIs are identical. The table's key is TaskID, not the _id from BaseColumns.
 */
public class PicoWingDatabase$T_DOWNLOAD_TASK implements BaseColumns {

    public static final Uri contentUri;
    public static final Uri contentUriAlt;

    static {
        contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_DOWNLOAD_TASK");
        contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_DOWNLOAD_TASK");

    }
}
