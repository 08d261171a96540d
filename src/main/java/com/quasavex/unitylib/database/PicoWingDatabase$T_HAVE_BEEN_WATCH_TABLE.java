package com.quasavex.unitylib.database;

import android.provider.BaseColumns;

/**
 * Carries only the BaseColumns names _ID and _COUNT, with no content URI.
 */
public class PicoWingDatabase$T_HAVE_BEEN_WATCH_TABLE implements BaseColumns {
}
