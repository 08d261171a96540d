package com.quasavex.database.dao;

import com.quasavex.database.download.DownloadItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DownloadItem rows to the DOWNLOAD_MODEL table with a Long key. The schema in createTable,
 * the Properties list and the entity fields must change together.
 */
public class DownloadModelDao extends AbstractDao<DownloadItem, Long> {

    /**
     * The same name appears as a literal in createTable and dropTable, so renaming the table means
     * editing all three.
     */
    public static final String TABLENAME = "DOWNLOAD_MODEL";

    /**
     * Properties of entity DownloadItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, the Java type, the field name, a primary-key flag and
         * the column name. The ordinal equals the column's position in createTable, 0 to 33 here.
         * The key maps to "_id", the column name Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property itemid = new Property(2, String.class, "itemid", false, "ITEMID");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property playurl = new Property(4, String.class, "playurl", false, "PLAYURL");
        public final static Property downloadurl = new Property(5, String.class, "downloadurl", false, "DOWNLOADURL");
        public final static Property imagelink = new Property(6, String.class, "imagelink", false, "IMAGELINK");
        public final static Property playtime = new Property(7, Integer.class, "playtime", false, "PLAYTIME");
        public final static Property duration = new Property(8, Integer.class, "duration", false, "DURATION");
        /**
         * Sizes are Long, so values above Integer's 2147483647 still fit.
         */
        public final static Property totalsize = new Property(9, Long.class, "totalsize", false, "TOTALSIZE");
        public final static Property currentsize = new Property(10, Long.class, "currentsize", false, "CURRENTSIZE");
        public final static Property provider = new Property(11, Integer.class, "provider", false, "PROVIDER");
        public final static Property movietype = new Property(12, Integer.class, "movietype", false, "MOVIETYPE");
        public final static Property mediatype = new Property(13, Integer.class, "mediatype", false, "MEDIATYPE");
        public final static Property logo = new Property(14, Integer.class, "logo", false, "LOGO");
        public final static Property total = new Property(15, Integer.class, "total", false, "TOTAL");
        public final static Property episode = new Property(16, Integer.class, "episode", false, "EPISODE");
        public final static Property downloadstate = new Property(17, Integer.class, "downloadstate", false, "DOWNLOADSTATE");
        /**
         * Date fields are stored in INTEGER columns, which greenDAO fills with epoch milliseconds.
         */
        public final static Property updatetime = new Property(18, java.util.Date.class, "updatetime", false, "UPDATETIME");
        public final static Property createtime = new Property(19, java.util.Date.class, "createtime", false, "CREATETIME");
        public final static Property reserver0 = new Property(20, String.class, "reserver0", false, "RESERVER0");
        public final static Property reserver1 = new Property(21, String.class, "reserver1", false, "RESERVER1");
        public final static Property reserver2 = new Property(22, String.class, "reserver2", false, "RESERVER2");
        public final static Property reserver3 = new Property(23, String.class, "reserver3", false, "RESERVER3");
        public final static Property reserver4 = new Property(24, String.class, "reserver4", false, "RESERVER4");
        public final static Property reserver5 = new Property(25, String.class, "reserver5", false, "RESERVER5");
        /**
         * These follow the RESERVER block. A new column takes ordinal 34 and also goes last in the
         * CREATE statement.
         */
        public final static Property play265M3u8 = new Property(26, String.class, "play265M3u8", false, "PLAY265M3U8");
        public final static Property play264M3u8 = new Property(27, String.class, "play264M3u8", false, "PLAY264M3U8");
        public final static Property play265Mp4 = new Property(28, String.class, "play265Mp4", false, "PLAY265MP4");
        public final static Property play264Mp4 = new Property(29, String.class, "play264Mp4", false, "PLAY264MP4");
        public final static Property sourceUrl = new Property(30, String.class, "sourceUrl", false, "SOURCEURL");
        public final static Property codecType = new Property(31, Integer.class, "codecType", false, "CODECTYPE");
        public final static Property encodeType = new Property(32, Integer.class, "encodeType", false, "ENCODETYPE");
        public final static Property resolutionType = new Property(33, Integer.class, "resolutionType", false, "RESOLUTIONTYPE");
    }


    public DownloadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeat call does nothing; with false, an existing table makes
        // execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert with a null id gets a
        // fresh key. No column is NOT NULL, matching the boxed Java types. Names are double-quoted
        // so SQLite takes them literally.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"ITEMID\" TEXT," + // 2: itemid
                "\"TITLE\" TEXT," + // 3: title
                "\"PLAYURL\" TEXT," + // 4: playurl
                "\"DOWNLOADURL\" TEXT," + // 5: downloadurl
                "\"IMAGELINK\" TEXT," + // 6: imagelink
                "\"PLAYTIME\" INTEGER," + // 7: playtime
                "\"DURATION\" INTEGER," + // 8: duration
                "\"TOTALSIZE\" INTEGER," + // 9: totalsize
                "\"CURRENTSIZE\" INTEGER," + // 10: currentsize
                "\"PROVIDER\" INTEGER," + // 11: provider
                "\"MOVIETYPE\" INTEGER," + // 12: movietype
                "\"MEDIATYPE\" INTEGER," + // 13: mediatype
                "\"LOGO\" INTEGER," + // 14: logo
                "\"TOTAL\" INTEGER," + // 15: total
                "\"EPISODE\" INTEGER," + // 16: episode
                "\"DOWNLOADSTATE\" INTEGER," + // 17: downloadstate
                "\"UPDATETIME\" INTEGER," + // 18: updatetime
                "\"CREATETIME\" INTEGER," + // 19: createtime
                "\"RESERVER0\" TEXT," + // 20: reserver0
                "\"RESERVER1\" TEXT," + // 21: reserver1
                "\"RESERVER2\" TEXT," + // 22: reserver2
                "\"RESERVER3\" TEXT," + // 23: reserver3
                "\"RESERVER4\" TEXT," + // 24: reserver4
                "\"RESERVER5\" TEXT," + // 25: reserver5
                "\"PLAY265M3U8\" TEXT," + // 26: play265M3u8
                "\"PLAY264M3U8\" TEXT," + // 27: play264M3u8
                "\"PLAY265MP4\" TEXT," + // 28: play265Mp4
                "\"PLAY264MP4\" TEXT," + // 29: play264Mp4
                "\"SOURCEURL\" TEXT," + // 30: sourceUrl
                "\"CODECTYPE\" INTEGER," + // 31: codecType
                "\"ENCODETYPE\" INTEGER," + // 32: encodeType
                "\"RESOLUTIONTYPE\" INTEGER);"); // 33: resolutionType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw. Either way, every stored
        // download row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_MODEL\"";
        db.execSQL(sql);
    }

};
