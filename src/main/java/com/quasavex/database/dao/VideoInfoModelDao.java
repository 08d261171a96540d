package com.quasavex.database.dao;

import com.quasavex.database.download.VideoInfoModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VideoInfoModel rows to VIDEO_INFO. Unlike the other tables here, column names split words
 * with underscores, such as VIDEO_NAME for videoName. Ordinals 0 to 14 match the createTable
 * order.
 */
public class VideoInfoModelDao extends AbstractDao<VideoInfoModel, Long> {

    /**
     * Differs from the class name; it is repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "VIDEO_INFO";

    /**
     * Properties of entity VideoInfoModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property videoName = new Property(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property videoPath = new Property(2, String.class, "videoPath", false, "VIDEO_PATH");
        /**
         * VIDEO_SIZE is Integer, so values above 2147483647 do not fit.
         */
        public final static Property videoSize = new Property(3, Integer.class, "videoSize", false, "VIDEO_SIZE");
        /**
         * VIDEO_RATIO is a REAL column read into a Float, so a value keeps only float precision
         * after a round trip.
         */
        public final static Property videoRatio = new Property(4, Float.class, "videoRatio", false, "VIDEO_RATIO");
        public final static Property videoType = new Property(5, Integer.class, "videoType", false, "VIDEO_TYPE");
        public final static Property videoTypeManual = new Property(6, Integer.class, "videoTypeManual", false, "VIDEO_TYPE_MANUAL");
        public final static Property identification = new Property(7, String.class, "identification", false, "IDENTIFICATION");
        public final static Property typeSource = new Property(8, Integer.class, "typeSource", false, "TYPE_SOURCE");
        public final static Property reserver0 = new Property(9, String.class, "reserver0", false, "RESERVER0");
        public final static Property reserver1 = new Property(10, String.class, "reserver1", false, "RESERVER1");
        public final static Property reserver2 = new Property(11, String.class, "reserver2", false, "RESERVER2");
        public final static Property reserver3 = new Property(12, String.class, "reserver3", false, "RESERVER3");
        public final static Property reserver4 = new Property(13, String.class, "reserver4", false, "RESERVER4");
        public final static Property reserver5 = new Property(14, String.class, "reserver5", false, "RESERVER5");
    }


    public VideoInfoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases the rowid, so a null id on insert gets a new key. No
        // column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VIDEO_NAME\" TEXT," + // 1: videoName
                "\"VIDEO_PATH\" TEXT," + // 2: videoPath
                "\"VIDEO_SIZE\" INTEGER," + // 3: videoSize
                "\"VIDEO_RATIO\" REAL," + // 4: videoRatio
                "\"VIDEO_TYPE\" INTEGER," + // 5: videoType
                "\"VIDEO_TYPE_MANUAL\" INTEGER," + // 6: videoTypeManual
                "\"IDENTIFICATION\" TEXT," + // 7: identification
                "\"TYPE_SOURCE\" INTEGER," + // 8: typeSource
                "\"RESERVER0\" TEXT," + // 9: reserver0
                "\"RESERVER1\" TEXT," + // 10: reserver1
                "\"RESERVER2\" TEXT," + // 11: reserver2
                "\"RESERVER3\" TEXT," + // 12: reserver3
                "\"RESERVER4\" TEXT," + // 13: reserver4
                "\"RESERVER5\" TEXT);"); // 14: reserver5
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw. Dropping loses all stored
        // video info.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO\"";
        db.execSQL(sql);
    }

};
