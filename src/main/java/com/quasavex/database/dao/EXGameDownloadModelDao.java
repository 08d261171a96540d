package com.quasavex.database.dao;

import com.quasavex.database.download.GameDownloadEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GameDownloadEntity rows to EXGAME_DOWNLOAD_MODEL with a Long key. Ordinals run 0 to 28 and
 * must match the column order in createTable.
 */
public class EXGameDownloadModelDao extends AbstractDao<GameDownloadEntity, Long> {

    /**
     * Repeated as a literal in createTable and dropTable; keep all three in step.
     */
    public static final String TABLENAME = "EXGAME_DOWNLOAD_MODEL";

    /**
     * Properties of entity GameDownloadEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property gameid = new Property(1, String.class, "gameid", false, "GAMEID");
        public final static Property gametitle = new Property(2, String.class, "gametitle", false, "GAMETITLE");
        public final static Property images = new Property(3, String.class, "images", false, "IMAGES");
        public final static Property comment = new Property(4, String.class, "comment", false, "COMMENT");
        public final static Property posterhor = new Property(5, String.class, "posterhor", false, "POSTERHOR");
        public final static Property postervert = new Property(6, String.class, "postervert", false, "POSTERVERT");
        /**
         * VERSIONCODE is TEXT, so SQL ordering or comparison is by characters: "10" sorts before
         * "9".
         */
        public final static Property versioncode = new Property(7, String.class, "versioncode", false, "VERSIONCODE");
        public final static Property versionname = new Property(8, String.class, "versionname", false, "VERSIONNAME");
        public final static Property packagename = new Property(9, String.class, "packagename", false, "PACKAGENAME");
        public final static Property downloadurl = new Property(10, String.class, "downloadurl", false, "DOWNLOADURL");
        public final static Property introduction = new Property(11, String.class, "introduction", false, "INTRODUCTION");
        public final static Property filenameinzip = new Property(12, String.class, "filenameinzip", false, "FILENAMEINZIP");
        public final static Property score = new Property(13, Integer.class, "score", false, "SCORE");
        /**
         * GAMESIZE is Integer while TOTALSIZE and CURRENTSIZE are Long. A value above 2147483647
         * fits only in the Long columns.
         */
        public final static Property gamesize = new Property(14, Integer.class, "gamesize", false, "GAMESIZE");
        public final static Property downloadcount = new Property(15, Integer.class, "downloadcount", false, "DOWNLOADCOUNT");
        public final static Property gametype = new Property(16, Integer.class, "gametype", false, "GAMETYPE");
        public final static Property forceupgrade = new Property(17, Integer.class, "forceupgrade", false, "FORCEUPGRADE");
        public final static Property gamelogotype = new Property(18, Integer.class, "gamelogotype", false, "GAMELOGOTYPE");
        public final static Property totalsize = new Property(19, Long.class, "totalsize", false, "TOTALSIZE");
        public final static Property currentsize = new Property(20, Long.class, "currentsize", false, "CURRENTSIZE");
        /**
         * The date is stored in an INTEGER column as epoch milliseconds.
         */
        public final static Property createtime = new Property(21, java.util.Date.class, "createtime", false, "CREATETIME");
        public final static Property downloadstate = new Property(22, Integer.class, "downloadstate", false, "DOWNLOADSTATE");
        public final static Property reserver0 = new Property(23, String.class, "reserver0", false, "RESERVER0");
        public final static Property reserver1 = new Property(24, String.class, "reserver1", false, "RESERVER1");
        public final static Property reserver2 = new Property(25, String.class, "reserver2", false, "RESERVER2");
        public final static Property reserver3 = new Property(26, String.class, "reserver3", false, "RESERVER3");
        public final static Property reserver4 = new Property(27, String.class, "reserver4", false, "RESERVER4");
        /**
         * Last ordinal is 28. A new property takes 29 and goes after RESERVER5 in createTable.
         */
        public final static Property reserver5 = new Property(28, String.class, "reserver5", false, "RESERVER5");
    }


    public EXGameDownloadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases the rowid, so a null id on insert receives a new key.
        // No column is NOT NULL, so every boxed field may come back null.
        db.execSQL("CREATE TABLE " + constraint + "\"EXGAME_DOWNLOAD_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GAMEID\" TEXT," + // 1: gameid
                "\"GAMETITLE\" TEXT," + // 2: gametitle
                "\"IMAGES\" TEXT," + // 3: images
                "\"COMMENT\" TEXT," + // 4: comment
                "\"POSTERHOR\" TEXT," + // 5: posterhor
                "\"POSTERVERT\" TEXT," + // 6: postervert
                "\"VERSIONCODE\" TEXT," + // 7: versioncode
                "\"VERSIONNAME\" TEXT," + // 8: versionname
                "\"PACKAGENAME\" TEXT," + // 9: packagename
                "\"DOWNLOADURL\" TEXT," + // 10: downloadurl
                "\"INTRODUCTION\" TEXT," + // 11: introduction
                "\"FILENAMEINZIP\" TEXT," + // 12: filenameinzip
                "\"SCORE\" INTEGER," + // 13: score
                "\"GAMESIZE\" INTEGER," + // 14: gamesize
                "\"DOWNLOADCOUNT\" INTEGER," + // 15: downloadcount
                "\"GAMETYPE\" INTEGER," + // 16: gametype
                "\"FORCEUPGRADE\" INTEGER," + // 17: forceupgrade
                "\"GAMELOGOTYPE\" INTEGER," + // 18: gamelogotype
                "\"TOTALSIZE\" INTEGER," + // 19: totalsize
                "\"CURRENTSIZE\" INTEGER," + // 20: currentsize
                "\"CREATETIME\" INTEGER," + // 21: createtime
                "\"DOWNLOADSTATE\" INTEGER," + // 22: downloadstate
                "\"RESERVER0\" TEXT," + // 23: reserver0
                "\"RESERVER1\" TEXT," + // 24: reserver1
                "\"RESERVER2\" TEXT," + // 25: reserver2
                "\"RESERVER3\" TEXT," + // 26: reserver3
                "\"RESERVER4\" TEXT," + // 27: reserver4
                "\"RESERVER5\" TEXT);"); // 28: reserver5
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing. Either way, all stored
        // game rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXGAME_DOWNLOAD_MODEL\"";
        db.execSQL(sql);
    }

};
