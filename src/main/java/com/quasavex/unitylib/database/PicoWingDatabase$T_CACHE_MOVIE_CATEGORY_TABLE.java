package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Both URIs parse the same string, so they compare equal. The path segment matches the table name.
 */
public class PicoWingDatabase$T_CACHE_MOVIE_CATEGORY_TABLE implements BaseColumns {
    public static final Uri contentUri;
    public static final Uri contentUriAlt;

    static {
        contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_CACHE_MOVIE_CATEGORY_TABLE");
        contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_CACHE_MOVIE_CATEGORY_TABLE");

    }
}
