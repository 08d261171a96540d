/*
 * Maps GameDownloadEntity objects to rows of the EXGAME_DOWNLOAD_MODEL table through greenDAO's
 * AbstractDao hooks. readEntity fills an entity from the cursor column at offset plus each
 * Properties index, and bindValues writes the same fields to the statement parameter one higher.
 * Properties, the CREATE TABLE list and both methods must therefore stay in the same order. Game
 * type and logo type go through their own get(int) and getIndex() mappings, the force-upgrade flag
 * is stored as 1 or 0, and the completion date as epoch milliseconds. The entity's rowId holds the
 * _id key and is set after each insert.
 */
package com.quasavex.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.enumdefine.GameLogoType;
import com.quasavex.tools.enumdefine.GameType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EXGameDownloadModelDao extends AbstractDao<GameDownloadEntity, Long> {

    /**
     * createTable and dropTable repeat this name literally, so all three change together.
     */
    public static final String TABLENAME = "EXGAME_DOWNLOAD_MODEL";

    /**
     * Properties of entity GameDownloadEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's 0-based position, shared by createTable and
         * readEntity, and only Id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property gameid = new Property(1, String.class, "gameid", false, "GAMEID");
        public final static Property gametitle = new Property(2, String.class, "gametitle", false, "GAMETITLE");
        public final static Property images = new Property(3, String.class, "images", false, "IMAGES");
        public final static Property comment = new Property(4, String.class, "comment", false, "COMMENT");
        public final static Property posterhor = new Property(5, String.class, "posterhor", false, "POSTERHOR");
        public final static Property postervert = new Property(6, String.class, "postervert", false, "POSTERVERT");
        /**
         * VERSIONCODE is a TEXT column read and written as a string, so ordering by it in a query
         * is textual: '10' sorts before '9'.
         */
        public final static Property versioncode = new Property(7, String.class, "versioncode", false, "VERSIONCODE");
        public final static Property versionname = new Property(8, String.class, "versionname", false, "VERSIONNAME");
        public final static Property packagename = new Property(9, String.class, "packagename", false, "PACKAGENAME");
        public final static Property downloadurl = new Property(10, String.class, "downloadurl", false, "DOWNLOADURL");
        public final static Property introduction = new Property(11, String.class, "introduction", false, "INTRODUCTION");
        public final static Property filenameinzip = new Property(12, String.class, "filenameinzip", false, "FILENAMEINZIP");
        public final static Property score = new Property(13, Integer.class, "score", false, "SCORE");
        public final static Property gamesize = new Property(14, Integer.class, "gamesize", false, "GAMESIZE");
        public final static Property downloadcount = new Property(15, Integer.class, "downloadcount", false, "DOWNLOADCOUNT");
        public final static Property gametype = new Property(16, Integer.class, "gametype", false, "GAMETYPE");
        /**
         * FORCEUPGRADE holds a boolean as INTEGER 1 or 0.
         */
        public final static Property forceupgrade = new Property(17, Integer.class, "forceupgrade", false, "FORCEUPGRADE");
        public final static Property gamelogotype = new Property(18, Integer.class, "gamelogotype", false, "GAMELOGOTYPE");
        /**
         * readEntity and bindValues both treat TOTALSIZE as downloadedBytes and CURRENTSIZE as
         * totalBytes. A query on Properties.totalsize therefore filters on bytes downloaded so
         * far.
         */
        public final static Property totalsize = new Property(19, Long.class, "totalsize", false, "TOTALSIZE");
        public final static Property currentsize = new Property(20, Long.class, "currentsize", false, "CURRENTSIZE");
        /**
         * This column carries the entity's completedDate.
         */
        public final static Property createtime = new Property(21, java.util.Date.class, "createtime", false, "CREATETIME");
        public final static Property downloadstate = new Property(22, Integer.class, "downloadstate", false, "DOWNLOADSTATE");
        /**
         * RESERVER0 to RESERVER5 carry extra1 to extra6 in order.
         */
        public final static Property reserver0 = new Property(23, String.class, "reserver0", false, "RESERVER0");
        public final static Property reserver1 = new Property(24, String.class, "reserver1", false, "RESERVER1");
        public final static Property reserver2 = new Property(25, String.class, "reserver2", false, "RESERVER2");
        public final static Property reserver3 = new Property(26, String.class, "reserver3", false, "RESERVER3");
        public final static Property reserver4 = new Property(27, String.class, "reserver4", false, "RESERVER4");
        public final static Property reserver5 = new Property(28, String.class, "reserver5", false, "RESERVER5");
    }


    public EXGameDownloadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL gains IF NOT EXISTS, so an existing table is left as it is
        // instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Positions here are the n in readEntity's offset + n and one less than the parameter
        // bindValues uses. Inserting a column in the middle shifts all later indexes.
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
        // With ifExists false, execSQL fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXGAME_DOWNLOAD_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected GameDownloadEntity readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and delegates to the three-argument readEntity, so both load
        // paths share one mapping.
        GameDownloadEntity entity = new GameDownloadEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, GameDownloadEntity entity, int offset) {
        // offset is where this entity's columns begin in the cursor row. Column 0, _id, goes into
        // rowId, and NULL leaves it null.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGameId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImages(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosterHorizontal(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPosterVertical(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersionCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVersionName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPackageName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIntroduction(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileNameInZip(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Score, size and download count fall back to 0 on NULL, so a NULL column and a stored 0
        // read the same.
        entity.setScore(cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13));
        entity.setSize(cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14));
        entity.setDownloadCount(cursor.isNull(offset + 15) ? 0 : cursor.getInt(offset + 15));
        // GameType.get converts the stored number back into a category, and a NULL column leaves
        // the category null.
        entity.setCategory(cursor.isNull(offset + 16) ? null : GameType.get(cursor.getInt(offset + 16)));
        // NULL reads as false and any nonzero value as true: a stored 1 gives true and a stored 0
        // gives false.
        entity.setForceUpgrade(cursor.isNull(offset + 17) ? false : cursor.getShort(offset + 17) != 0);
        entity.setLogoType(cursor.isNull(offset + 18) ? null : GameLogoType.get(cursor.getInt(offset + 18)));
        // Column 19, TOTALSIZE, fills downloadedBytes, and column 20, CURRENTSIZE, fills
        // totalBytes. NULL gives 0 for both.
        entity.setDownloadedBytes(cursor.isNull(offset + 19) ? 0 : cursor.getLong(offset + 19));
        entity.setTotalBytes(cursor.isNull(offset + 20) ? 0 : cursor.getLong(offset + 20));
        // CREATETIME is read as epoch milliseconds into completedDate.
        entity.setCompletedDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        // The stored number indexes DownloadState.values(): a stored 1 yields the second constant,
        // and a number past the end throws ArrayIndexOutOfBoundsException.
        entity.setDownloadState(cursor.isNull(offset + 22) ? null : DownloadState.values()[cursor.getInt(offset + 22)]);
        // RESERVER0 to RESERVER5 fill extra1 to extra6, and NULL stays null.
        entity.setExtra1(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setExtra2(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtra3(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtra4(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExtra5(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setExtra6(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only _id and returns null when it is NULL. AbstractDao uses the result to match
        // rows to entities it already holds.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, GameDownloadEntity entity) {
        // The statement is reused across entities. Clearing makes every parameter skipped below
        // for a null field bind as NULL instead of keeping the last entity's value.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            // A null rowId leaves _id NULL, so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, rowId);
        }

        String gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindString(2, gameId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(4, images);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }

        String posterHorizontal = entity.getPosterHorizontal();
        if (posterHorizontal != null) {
            stmt.bindString(6, posterHorizontal);
        }

        String posterVertical = entity.getPosterVertical();
        if (posterVertical != null) {
            stmt.bindString(7, posterVertical);
        }

        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(8, versionCode);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(9, versionName);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(10, packageName);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(11, downloadUrl);
        }

        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(12, introduction);
        }

        String fileNameInZip = entity.getFileNameInZip();
        if (fileNameInZip != null) {
            stmt.bindString(13, fileNameInZip);
        }

        // These int getters are bound without a null check, so SCORE, GAMESIZE and DOWNLOADCOUNT
        // are always written.
        stmt.bindLong(14, entity.getScore());

        stmt.bindLong(15, entity.getSize());

        stmt.bindLong(16, entity.getDownloadCount());

        GameType category = entity.getCategory();
        if (category != null) {
            // getIndex() gives the number that GameType.get turns back into a category when the
            // row is read.
            stmt.bindLong(17, category.getIndex());
        }

        // The flag is written as 1 or 0, never NULL, so readEntity's NULL-as-false branch only
        // applies to rows written by other code.
        stmt.bindLong(18, entity.isForceUpgrade() ? 1L : 0L);

        GameLogoType logoType = entity.getLogoType();
        if (logoType != null) {
            // getIndex() gives the number GameLogoType.get resolves on read. A null logo type
            // leaves GAMELOGOTYPE NULL.
            stmt.bindLong(19, logoType.getIndex());
        }

        // As in toContentValues, TOTALSIZE holds downloadedBytes and CURRENTSIZE totalBytes.
        stmt.bindLong(20, entity.getDownloadedBytes());

        // Parameter 21 is column 20, CURRENTSIZE, which readEntity reads into totalBytes.
        stmt.bindLong(21, entity.getTotalBytes());

        java.util.Date completedDate = entity.getCompletedDate();
        if (completedDate != null) {
            // getTime() stores epoch milliseconds in CREATETIME, matching the new Date(long) read.
            stmt.bindLong(22, completedDate.getTime());
        }

        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindLong(23, downloadState.getIndex());
        }

        String extra1 = entity.getExtra1();
        // extra1 to extra6 go to parameters 24 to 29, which are columns 23 to 28, RESERVER0 to
        // RESERVER5.
        if (extra1 != null) {
            stmt.bindString(24, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(25, extra2);
        }

        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(26, extra3);
        }

        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(27, extra4);
        }

        String extra5 = entity.getExtra5();
        if (extra5 != null) {
            stmt.bindString(28, extra5);
        }

        String extra6 = entity.getExtra6();
        if (extra6 != null) {
            stmt.bindString(29, extra6);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GameDownloadEntity entity) {
        // Wraps the Android statement so that both bindValues overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(GameDownloadEntity entity, long rowId) {
        // AbstractDao passes the new rowid after an insert. Keeping it in rowId lets save, update
        // and delete find the row afterwards.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(GameDownloadEntity entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getRowId() : null;
    }

    @Override
    protected boolean hasKey(GameDownloadEntity entity) {
        // AbstractDao.save updates when this is true and inserts when it is false.
        return entity.getRowId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refill an existing entity through the three-argument
        // readEntity, as refresh does.
        return true;
    }

};
