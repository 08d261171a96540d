package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Both URIs are identical. The table is keyed by Mid and has no _id column.
 */
public class PicoWingDatabase$T_CACHE_MOVIE_TABLE implements BaseColumns {
    public static final Uri contentUri;
    public static final Uri contentUriAlt;

    static {
        contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_CACHE_MOVIE_TABLE");
        contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_CACHE_MOVIE_TABLE");
    }
}
