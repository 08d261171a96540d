/*
 * Collects the content URIs client code uses to reach each table, all under one authority with the
 * table name as the path segment. Every nested class implements BaseColumns, which gives it the
 * _ID and _COUNT column name constants.
 */
package com.quasavex.unitylib.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI holders of the tables served by WingProvider, one nested class per table.
 */
public class PicoWingDatabase {
    public static class T_VIDEO_TABLE implements BaseColumns {
        /**
         * The path segments video, image and message match the lowercase table names created in
         * DBHelper.
         */
        public static final Uri contentUri = Uri.parse("content://com.quasavex.unitylib.database/video");

    }

    public static class T_IMAGE_TABLE implements BaseColumns {
        public static final Uri contentUri = Uri.parse("content://com.quasavex.unitylib.database/image");
    }

    public static class T_MESSAGE_TABLE implements BaseColumns {
        public static final Uri contentUri = Uri.parse("content://com.quasavex.unitylib.database/message");

    }

    public static class T_DOWNLOAD_TASK implements BaseColumns {

        /**
         * Both fields parse the same string, so the two names give equal Uri values and either can
         * be used.
         */
        public static final Uri contentUri;
        public static final Uri CONTENT_URI;

        static {
            // Set in a static block, so both fields are ready when the class is first loaded,
            // before any caller reads them.
            contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_DOWNLOAD_TASK");
            CONTENT_URI = Uri.parse("content://com.quasavex.unitylib.database/T_DOWNLOAD_TASK");

        }
    }

    public static class T_VERSION implements BaseColumns {

        /**
         * As in T_DOWNLOAD_TASK, contentUri and contentUriAlt parse the same string; the same
         * holds for the three movie classes below.
         */
        public static final Uri contentUri;
        public static final Uri contentUriAlt;

        static {
            contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_VERSION");
            contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_VERSION");
        }
    }

    public static class T_GAME_TABLE implements BaseColumns {

        /**
         * The path is T_GAME, the table name, not the class name.
         */
        public static final Uri contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_GAME");

    }

    public static class T_DOWNLOAD_MOVIE_TABLE implements BaseColumns {

        public static final Uri contentUri;
        public static final Uri CONTENT_URI;

        static {
            contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_DOWNLOAD_MOVIE");
            CONTENT_URI = Uri.parse("content://com.quasavex.unitylib.database/T_DOWNLOAD_MOVIE");
        }
    }

    public static class T_HISTORY_MOVIE_TABLE implements BaseColumns {
        public static final Uri contentUri;
        public static final Uri contentUriAlt;

        static {
            contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_HISTORY_MOVIE");
            contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_HISTORY_MOVIE");
        }
    }

    public static class T_CACHE_MOVIE_TABLE implements BaseColumns {
        public static final Uri contentUri;
        public static final Uri contentUriAlt;

        static {
            contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_CACHE_MOVIE_TABLE");
            contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_CACHE_MOVIE_TABLE");
        }
    }

    public static class T_CACHE_MOVIE_CATEGORY_TABLE implements BaseColumns {
        public static final Uri contentUri;
        public static final Uri contentUriAlt;

        static {
            contentUri = Uri.parse("content://com.quasavex.unitylib.database/T_CACHE_MOVIE_CATEGORY_TABLE");
            contentUriAlt = Uri.parse("content://com.quasavex.unitylib.database/T_CACHE_MOVIE_CATEGORY_TABLE");

        }
    }

    /**
     * Defines no URI; only the BaseColumns constants are available through it.
     */
    public static class T_HAVE_BEEN_WATCH_TABLE implements BaseColumns {
    }
}
