/*
 * Maps HistoryModel objects to HISTORY_MODEL rows through greenDAO's AbstractDao. The entity
 * carries no key: readEntity starts at column 1, bindValues never binds _id, and the key hooks
 * neither read a key from the entity nor set one on it, so SQLite gives every inserted row a fresh
 * rowid. Enums are stored as ordinals, the update time as epoch milliseconds, the reported string
 * in RESERVER0, and the four PLAY columns as toString output read back through the matching parse
 * methods. Properties order, the CREATE TABLE list, readEntity offsets and bindValues parameters
 * must stay aligned.
 */
package com.quasavex.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavex.database.download.DownloadAudio;
import com.quasavex.database.download.DownloadDrm;
import com.quasavex.database.download.DownloadQuality;
import com.quasavex.database.download.DownloadSubtitle;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.PicoMediaType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HistoryModelDao extends AbstractDao<HistoryModel, Long> {

    /**
     * createTable and dropTable repeat this name literally, so a rename touches all three.
     */
    public static final String TABLENAME = "HISTORY_MODEL";

    /**
     * Properties of entity HistoryModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Id property still describes the _id column for the schema and for queries, although
         * no HistoryModel field holds it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property itemid = new Property(2, String.class, "itemid", false, "ITEMID");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property playurl = new Property(4, String.class, "playurl", false, "PLAYURL");
        public final static Property imagelink = new Property(5, String.class, "imagelink", false, "IMAGELINK");
        public final static Property playtime = new Property(6, Integer.class, "playtime", false, "PLAYTIME");
        public final static Property duration = new Property(7, Integer.class, "duration", false, "DURATION");
        public final static Property provider = new Property(8, Integer.class, "provider", false, "PROVIDER");
        public final static Property movietype = new Property(9, Integer.class, "movietype", false, "MOVIETYPE");
        public final static Property mediatype = new Property(10, Integer.class, "mediatype", false, "MEDIATYPE");
        public final static Property logo = new Property(11, Integer.class, "logo", false, "LOGO");
        public final static Property total = new Property(12, Integer.class, "total", false, "TOTAL");
        public final static Property episode = new Property(13, Integer.class, "episode", false, "EPISODE");
        public final static Property updatetime = new Property(14, java.util.Date.class, "updatetime", false, "UPDATETIME");
        /**
         * Of the six RESERVER columns only RESERVER0 is used, for the reported string. RESERVER1
         * to RESERVER5 are neither read nor bound, so they stay NULL.
         */
        public final static Property reserver0 = new Property(15, String.class, "reserver0", false, "RESERVER0");
        public final static Property reserver1 = new Property(16, String.class, "reserver1", false, "RESERVER1");
        public final static Property reserver2 = new Property(17, String.class, "reserver2", false, "RESERVER2");
        public final static Property reserver3 = new Property(18, String.class, "reserver3", false, "RESERVER3");
        public final static Property reserver4 = new Property(19, String.class, "reserver4", false, "RESERVER4");
        public final static Property reserver5 = new Property(20, String.class, "reserver5", false, "RESERVER5");
        /**
         * These four columns store the toString form of subtitle, quality, DRM and audio objects.
         */
        public final static Property play265M3u8 = new Property(21, String.class, "play265M3u8", false, "PLAY265M3U8");
        public final static Property play264M3u8 = new Property(22, String.class, "play264M3u8", false, "PLAY264M3U8");
        public final static Property play265Mp4 = new Property(23, String.class, "play265Mp4", false, "PLAY265MP4");
        public final static Property play264Mp4 = new Property(24, String.class, "play264Mp4", false, "PLAY264MP4");
    }


    public HistoryModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL gains IF NOT EXISTS, so an existing table is left
        // untouched instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This order fixes readEntity's offset + n and bindValues' parameter n + 1. A column added
        // in the middle shifts every later index.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"ITEMID\" TEXT," + // 2: itemid
                "\"TITLE\" TEXT," + // 3: title
                "\"PLAYURL\" TEXT," + // 4: playurl
                "\"IMAGELINK\" TEXT," + // 5: imagelink
                "\"PLAYTIME\" INTEGER," + // 6: playtime
                "\"DURATION\" INTEGER," + // 7: duration
                "\"PROVIDER\" INTEGER," + // 8: provider
                "\"MOVIETYPE\" INTEGER," + // 9: movietype
                "\"MEDIATYPE\" INTEGER," + // 10: mediatype
                "\"LOGO\" INTEGER," + // 11: logo
                "\"TOTAL\" INTEGER," + // 12: total
                "\"EPISODE\" INTEGER," + // 13: episode
                "\"UPDATETIME\" INTEGER," + // 14: updatetime
                "\"RESERVER0\" TEXT," + // 15: reserver0
                "\"RESERVER1\" TEXT," + // 16: reserver1
                "\"RESERVER2\" TEXT," + // 17: reserver2
                "\"RESERVER3\" TEXT," + // 18: reserver3
                "\"RESERVER4\" TEXT," + // 19: reserver4
                "\"RESERVER5\" TEXT," + // 20: reserver5
                "\"PLAY265M3U8\" TEXT," + // 21: play265M3u8
                "\"PLAY264M3U8\" TEXT," + // 22: play264M3u8
                "\"PLAY265MP4\" TEXT," + // 23: play265Mp4
                "\"PLAY264MP4\" TEXT);"); // 24: play264Mp4
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected HistoryModel readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and delegates to the three-argument readEntity.
        HistoryModel entity = new HistoryModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, HistoryModel entity, int offset) {
        // Reading starts at offset + 1 because column 0, _id, has no field to go into.
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlayUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageLink(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Play time and duration become 0 on NULL, so a NULL and a stored 0 load the same.
        entity.setPlayTime(cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7));
        // The stored ordinal indexes values(): 2 gives the third constant. A number past the end
        // throws ArrayIndexOutOfBoundsException, and NULL gives null.
        entity.setProvider(cursor.isNull(offset + 8) ? null : MovieProvider.values()[cursor.getInt(offset + 8)]);
        entity.setMovieType(cursor.isNull(offset + 9) ? null : MovieType.values()[cursor.getInt(offset + 9)]);
        entity.setMediaType(cursor.isNull(offset + 10) ? null : PicoMediaType.values()[cursor.getInt(offset + 10)]);
        entity.setLogoType(cursor.isNull(offset + 11) ? null : LogoType.values()[cursor.getInt(offset + 11)]);
        entity.setTotal(cursor.isNull(offset + 12) ? 0 : cursor.getInt(offset + 12));
        entity.setEpisode(cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13));
        // UPDATETIME holds epoch milliseconds, and NULL leaves the date null.
        entity.setUpdateTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        // RESERVER0 is read into reported.
        entity.setReported(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // The four PLAY columns skip the isNull check and pass getString's result straight to the
        // parse method of DownloadSubtitle, DownloadQuality, DownloadDrm and DownloadAudio in
        // turn.
        entity.setPlay265M3u8(DownloadSubtitle.parse(cursor.getString(offset + 21)));
        entity.setPlay264M3u8(DownloadQuality.parse(cursor.getString(offset + 22)));
        entity.setPlay265Mp4(DownloadDrm.parse(cursor.getString(offset + 23)));
        entity.setPlay264Mp4(DownloadAudio.parse(cursor.getString(offset + 24)));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads _id from the cursor even though the entity has no field for it, so AbstractDao can
        // still key the rows it loads.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, HistoryModel entity) {
        // Parameter 1 is never bound, so after clearing, _id stays NULL and every insert gets a
        // new rowid. Clearing also keeps a skipped field from reusing the previous entity's value.
        stmt.clearBindings();

        // Each field goes to parameter n + 1 for its column n, starting with MID at 2.
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }

        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(3, itemId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(5, playUrl);
        }

        String imageLink = entity.getImageLink();
        if (imageLink != null) {
            stmt.bindString(6, imageLink);
        }

        // Play time and duration are bound without a null check and are always written.
        stmt.bindLong(7, entity.getPlayTime());

        stmt.bindLong(8, entity.getDuration());

        MovieProvider provider = entity.getProvider();
        if (provider != null) {
            // ordinal() is the inverse of the values()[i] lookup in readEntity.
            stmt.bindLong(9, provider.ordinal());
        }

        MovieType movieType = entity.getMovieType();
        if (movieType != null) {
            stmt.bindLong(10, movieType.ordinal());
        }

        PicoMediaType mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindLong(11, mediaType.ordinal());
        }

        LogoType logoType = entity.getLogoType();
        if (logoType != null) {
            stmt.bindLong(12, logoType.ordinal());
        }

        stmt.bindLong(13, entity.getTotal());

        stmt.bindLong(14, entity.getEpisode());

        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // getTime() stores epoch milliseconds, matching the new Date(long) read.
            stmt.bindLong(15, updateTime.getTime());
        }

        String reported = entity.getReported();
        if (reported != null) {
            // Parameter 16 is column 15, RESERVER0, the column readEntity reads into reported.
            stmt.bindString(16, reported);
        }

        DownloadSubtitle play265M3u8 = entity.getPlay265M3u8();
        if (play265M3u8 != null) {
            // toString output goes to parameters 22 to 25, which are columns 21 to 24, the PLAY
            // columns that readEntity parses back.
            stmt.bindString(22, play265M3u8.toString());
        }

        DownloadQuality play264M3u8 = entity.getPlay264M3u8();
        if (play264M3u8 != null) {
            stmt.bindString(23, play264M3u8.toString());
        }

        DownloadDrm play265Mp4 = entity.getPlay265Mp4();
        if (play265Mp4 != null) {
            stmt.bindString(24, play265Mp4.toString());
        }

        DownloadAudio play264Mp4 = entity.getPlay264Mp4();
        if (play264Mp4 != null) {
            stmt.bindString(25, play264Mp4.toString());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryModel entity) {
        // Wraps the Android statement so that both bindValues overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * HistoryModel keeps no row id, so the key is neither stored on nor read from the entity.
     */
    @Override
    protected Long updateKeyAfterInsert(HistoryModel entity, long rowId) {
        return rowId;
    }

    @Override
    protected Long getKey(HistoryModel entity) {
        // Always null, so operations keyed on the entity have no key to work with.
        return null;
    }

    @Override
    protected boolean hasKey(HistoryModel entity) {
        // Always false, so AbstractDao.save always inserts a new row instead of updating an
        // existing one.
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refill an existing HistoryModel through the
        // three-argument readEntity.
        return true;
    }

};
