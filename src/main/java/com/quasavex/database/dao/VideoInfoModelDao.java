/*
 * Maps VideoInfoModel objects to VIDEO_INFO rows through greenDAO's AbstractDao. Every non-key
 * field is a nullable object, so NULL columns read back as null and null fields leave their
 * columns NULL, with no 0 defaults. Property constant names follow the entity's fields and column
 * names follow the stored schema, and the six RESERVER columns carry title, album, artist, genre,
 * thumbnail and cover path. Columns pair up by position: index n in Properties, createTable and
 * readEntity, and parameter n + 1 in bindValues. The _id key lives on id and is set after insert.
 */
package com.quasavex.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavex.database.download.VideoInfoModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VideoInfoModelDao extends AbstractDao<VideoInfoModel, Long> {

    /**
     * The table is named VIDEO_INFO, not after the class; createTable and dropTable repeat the
     * name literally.
     */
    public static final String TABLENAME = "VIDEO_INFO";

    /**
     * Properties of entity VideoInfoModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column position, shared with createTable and
         * readEntity, and only Id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property Path = new Property(2, String.class, "videoPath", false, "VIDEO_PATH");
        /**
         * VIDEO_SIZE is read and bound as a Long, so sizes above 2 GB fit.
         */
        public final static Property Size = new Property(3, Long.class, "videoSize", false, "VIDEO_SIZE");
        /**
         * VIDEO_RATIO is REAL: the Float is written with bindDouble and read back with getFloat.
         */
        public final static Property Progress = new Property(4, Float.class, "videoRatio", false, "VIDEO_RATIO");
        /**
         * Status is stored in VIDEO_TYPE, Type in VIDEO_TYPE_MANUAL and Sequence in TYPE_SOURCE,
         * so constant names and column names do not match.
         */
        public final static Property Status = new Property(5, Integer.class, "videoType", false, "VIDEO_TYPE");
        public final static Property Type = new Property(6, Integer.class, "videoTypeManual", false, "VIDEO_TYPE_MANUAL");
        /**
         * IDENTIFICATION is read into the entity's hash and written from getIdentification.
         */
        public final static Property Identification = new Property(7, String.class, "identification", false, "IDENTIFICATION");
        public final static Property Sequence = new Property(8, Integer.class, "typeSource", false, "TYPE_SOURCE");
        /**
         * RESERVER0 to RESERVER5 carry title, album, artist, genre, thumbnail and cover path.
         */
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
        // With ifNotExists true the SQL gains IF NOT EXISTS, so an existing table is left as it
        // is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This order fixes readEntity's offset + n and bindValues' parameter n + 1. A column added
        // in the middle shifts every later index.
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
        // With ifExists false, execSQL fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected VideoInfoModel readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and delegates to the three-argument readEntity.
        VideoInfoModel entity = new VideoInfoModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, VideoInfoModel entity, int offset) {
        // offset is where this entity's columns start in the cursor row. Each column is read at
        // offset plus its Properties index.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Unlike the other DAOs' number fields, NULL here gives null rather than 0.
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setProgress(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // The IDENTIFICATION column fills hash.
        entity.setHash(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSequence(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Columns 9 to 14, RESERVER0 to RESERVER5, fill title, album, artist, genre, thumbnail and
        // coverPath.
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAlbum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setArtist(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGenre(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThumbnail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCoverPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only _id and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, VideoInfoModel entity) {
        // Clearing makes every parameter skipped below for a null field bind as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(4, size);
        }

        Float progress = entity.getProgress();
        if (progress != null) {
            // The Float is widened to double for the REAL column.
            stmt.bindDouble(5, progress);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }

        // getIdentification supplies IDENTIFICATION, the column readEntity reads into hash.
        String hash = entity.getIdentification();
        if (hash != null) {
            stmt.bindString(8, hash);
        }

        Integer sequence = entity.getSequence();
        if (sequence != null) {
            stmt.bindLong(9, sequence);
        }

        // Parameters 10 to 15 are columns 9 to 14, RESERVER0 to RESERVER5.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(11, album);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(12, artist);
        }

        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(13, genre);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(14, thumbnail);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(15, coverPath);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoInfoModel entity) {
        // Wraps the Android statement so that both bindValues overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(VideoInfoModel entity, long rowId) {
        // Keeping the new rowid in id lets later save, update and delete calls address the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(VideoInfoModel entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(VideoInfoModel entity) {
        // AbstractDao.save updates when this is true and inserts when it is false.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refill an existing VideoInfoModel through the
        // three-argument readEntity.
        return true;
    }

};
