package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The path uses the table name T_DOWNLOAD_MOVIE, without this class's _TABLE suffix.
 */
public class PicoWingDatabase$T_DOWNLOAD_MOVIE_TABLE implements BaseColumns {

    public static final Uri contentUri;
    public static final Uri contentUriAlt;

    static {
        contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_DOWNLOAD_MOVIE");
        contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_DOWNLOAD_MOVIE");
    }
}
