package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * T_GAME has no _id column, so the inherited _ID names nothing there.
 */
public class PicoWingDatabase$T_GAME_TABLE implements BaseColumns {

    public static final Uri contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_GAME");

}
