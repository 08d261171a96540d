package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The path segment "image" matches the table, which has the _id column that BaseColumns names.
 */
public class PicoWingDatabase$T_IMAGE_TABLE implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.quasavex.unitylib.database/image");
}
