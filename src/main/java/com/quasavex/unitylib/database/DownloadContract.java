package com.quasavex.unitylib.database;

/**
 * The movie download table of PicoWingDatabase (see DBHelper), as the older download screens
 * name it.
 */
public final class DownloadContract {

    public static final String TABLE_NAME = "T_DOWNLOAD_MOVIE";

    private DownloadContract() {
    }
}
