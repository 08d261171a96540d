package com.quasavex.unitylib.database;

/**
 * The movie play history table of PicoWingDatabase (see DBHelper), as the older history screen
 * names it.
 */
public final class HistoryMovieContract {

    public static final String TABLE_NAME = "T_HISTORY_MOVIE";

    private HistoryMovieContract() {
    }
}
