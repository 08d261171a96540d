package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The path segment "message" matches the table, whose _id column backs BaseColumns._ID.
 */
public class PicoWingDatabase$T_MESSAGE_TABLE implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.quasavex.unitylib.database/message");

}
