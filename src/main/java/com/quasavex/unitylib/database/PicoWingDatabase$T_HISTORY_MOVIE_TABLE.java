package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The path uses the table name T_HISTORY_MOVIE. The key is Mid, and both URIs are equal.
 */
public class PicoWingDatabase$T_HISTORY_MOVIE_TABLE implements BaseColumns {
    public static final Uri contentUri;
    public static final Uri contentUriAlt;

    static {
        contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_HISTORY_MOVIE");
        contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_HISTORY_MOVIE");
    }
}
