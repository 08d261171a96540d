/*
 * Maps DownloadItem objects to rows of the DOWNLOAD_MODEL SQLite table through the hooks
 * greenDAO's AbstractDao calls when it loads, inserts, updates and keys entities. createTable and
 * dropTable run schema SQL directly. readEntity turns a cursor row into an entity and bindValues
 * fills a prepared statement from one, so both must agree column by column with the Properties
 * indexes and the CREATE TABLE order. Enum fields are stored as ordinals, dates as epoch
 * milliseconds, and the four PLAY columns as toString output that the matching parse methods read
 * back. The _id key lives on the entity's id and is written back after each insert.
 */
package com.quasavex.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.DownloadAudio;
import com.quasavex.database.download.DownloadDrm;
import com.quasavex.database.download.DownloadQuality;
import com.quasavex.database.download.DownloadSubtitle;
import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.enumdefine.VideoEncodeType;
import com.quasavex.tools.enumdefine.VideoResolutionType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadModelDao extends AbstractDao<DownloadItem, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL instead of using the constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "DOWNLOAD_MODEL";

    /**
     * Properties of entity DownloadItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column index, which must equal the column's position
         * in createTable and the cursor offset used in readEntity. The boolean marks the primary
         * key, and only Id sets it. The last argument is the SQL column name QueryBuilder uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property ItemId = new Property(2, String.class, "itemid", false, "ITEMID");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property playurl = new Property(4, String.class, "playurl", false, "PLAYURL");
        public final static Property downloadurl = new Property(5, String.class, "downloadurl", false, "DOWNLOADURL");
        public final static Property imagelink = new Property(6, String.class, "imagelink", false, "IMAGELINK");
        public final static Property PlayTime = new Property(7, Integer.class, "playtime", false, "PLAYTIME");
        public final static Property duration = new Property(8, Integer.class, "duration", false, "DURATION");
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
         * Dates are INTEGER epoch milliseconds: a Date whose getTime() is 1000 is bound as 1000
         * and read back as new Date(1000).
         */
        public final static Property UpdateTime = new Property(18, java.util.Date.class, "updatetime", false, "UPDATETIME");
        public final static Property CreateTime = new Property(19, java.util.Date.class, "createtime", false, "CREATETIME");
        /**
         * RESERVER0 to RESERVER5 still take indexes 20 to 25, so the later columns begin at 26 in
         * both readEntity and bindValues.
         */
        public final static Property reserver0 = new Property(20, String.class, "reserver0", false, "RESERVER0");
        public final static Property reserver1 = new Property(21, String.class, "reserver1", false, "RESERVER1");
        public final static Property reserver2 = new Property(22, String.class, "reserver2", false, "RESERVER2");
        public final static Property reserver3 = new Property(23, String.class, "reserver3", false, "RESERVER3");
        public final static Property reserver4 = new Property(24, String.class, "reserver4", false, "RESERVER4");
        public final static Property reserver5 = new Property(25, String.class, "reserver5", false, "RESERVER5");
        /**
         * These four columns hold the toString form of the subtitle, quality, DRM and audio
         * objects, not the strings of the entity fields their names suggest.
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
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes the positions readEntity reads at offset + n and bindValues
        // binds at n + 1. Adding a column in the middle shifts every later index in Properties,
        // readEntity and bindValues together.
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
        // With ifExists false, execSQL fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected DownloadItem readEntity(Cursor cursor, int offset) {
        // Builds an empty DownloadItem and hands it to the three-argument readEntity, so both load
        // paths share one mapping.
        DownloadItem entity = new DownloadItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DownloadItem entity, int offset) {
        // offset is where this entity's columns start in the cursor row, which lets AbstractDao
        // read an entity out of a wider row. Each column is read at offset plus its Properties
        // index.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlayUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // DOWNLOADURL is read into description and IMAGELINK into posterUrl. bindValues writes the
        // same two fields back to the same columns.
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPosterUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Number fields fall back to 0 on NULL, so a NULL PLAYTIME and a stored 0 load the same.
        entity.setPlayTime(cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7));
        entity.setDuration(cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8));
        entity.setFileSize(cursor.isNull(offset + 9) ? 0 : cursor.getLong(offset + 9));
        entity.setDownloadedBytes(cursor.isNull(offset + 10) ? 0 : cursor.getLong(offset + 10));
        // Enum columns hold ordinals: a stored 2 becomes values()[2], the third constant.
        // Reordering or removing constants changes the meaning of rows already stored. A number
        // past the end of values() throws ArrayIndexOutOfBoundsException, and NULL gives a null
        // enum.
        entity.setProvider(cursor.isNull(offset + 11) ? null : MovieProvider.values()[cursor.getInt(offset + 11)]);
        entity.setMovieType(cursor.isNull(offset + 12) ? null : MovieType.values()[cursor.getInt(offset + 12)]);
        entity.setMediaType(cursor.isNull(offset + 13) ? null : PicoMediaType.values()[cursor.getInt(offset + 13)]);
        entity.setLogoType(cursor.isNull(offset + 14) ? null : LogoType.values()[cursor.getInt(offset + 14)]);
        entity.setTotal(cursor.isNull(offset + 15) ? 0 : cursor.getInt(offset + 15));
        entity.setEpisode(cursor.isNull(offset + 16) ? 0 : cursor.getInt(offset + 16));
        entity.setState(cursor.isNull(offset + 17) ? null : DownloadState.values()[cursor.getInt(offset + 17)]);
        entity.setUpdateTime(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setCreateTime(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        // DownloadItem has no field for RESERVER0 to RESERVER5.
        entity.setSubtitle(DownloadSubtitle.parse(cursor.getString(offset + 26)));
        // The PLAY columns, 26 to 29, skip the isNull check: getString's result goes straight to
        // each type's parse method.
        entity.setQuality(DownloadQuality.parse(cursor.getString(offset + 27)));
        // Column 28 fills drm here. bindValues fills the same column from getH265Source, which
        // returns a DownloadDrm.
        entity.setDrm(DownloadDrm.parse(cursor.getString(offset + 28)));
        entity.setAudio(DownloadAudio.parse(cursor.getString(offset + 29)));
        // SOURCEURL is read into name.
        entity.setName(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCodecType(cursor.isNull(offset + 31) ? null : CodecType.values()[cursor.getInt(offset + 31)]);
        entity.setEncodeType(cursor.isNull(offset + 32) ? null : VideoEncodeType.values()[cursor.getInt(offset + 32)]);
        // NULL in any of these three columns gives a null enum. Otherwise the stored ordinal
        // indexes values(), as for the earlier enum columns.
        entity.setResolution(cursor.isNull(offset + 33) ? null : VideoResolutionType.values()[cursor.getInt(offset + 33)]);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column and returns null when it is NULL, which AbstractDao uses to
        // look the row up among entities it has already loaded.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DownloadItem entity) {
        // The statement is reused, so clearing comes first. Without it, a parameter skipped below
        // for a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so column n from createTable is bound at n + 1. A null id
            // leaves _id NULL, and SQLite then assigns a fresh rowid on insert.
            stmt.bindLong(1, id);
        }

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

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String posterUrl = entity.getPosterUrl();
        if (posterUrl != null) {
            stmt.bindString(7, posterUrl);
        }

        // The int and long getters are bound without a null check, so these four columns are
        // always written with a value.
        stmt.bindLong(8, entity.getPlayTime());

        stmt.bindLong(9, entity.getDuration());

        stmt.bindLong(10, entity.getFileSize());

        stmt.bindLong(11, entity.getDownloadedBytes());

        MovieProvider provider = entity.getProvider();
        if (provider != null) {
            // Stores ordinal(), the inverse of the values()[i] lookup in readEntity.
            stmt.bindLong(12, provider.ordinal());
        }

        MovieType movieType = entity.getMovieType();
        if (movieType != null) {
            stmt.bindLong(13, movieType.ordinal());
        }

        PicoMediaType mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindLong(14, mediaType.ordinal());
        }

        LogoType logoType = entity.getLogoType();
        if (logoType != null) {
            stmt.bindLong(15, logoType.ordinal());
        }

        stmt.bindLong(16, entity.getTotal());

        stmt.bindLong(17, entity.getEpisode());

        DownloadState state = entity.getState();
        if (state != null) {
            stmt.bindLong(18, state.ordinal());
        }

        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // getTime() gives epoch milliseconds, matching the new Date(long) read back in
            // readEntity.
            stmt.bindLong(19, updateTime.getTime());
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(20, createTime.getTime());
        }

        // RESERVER0 to RESERVER5 stay NULL.
        DownloadSubtitle play265M3u8 = entity.getSubtitle();
        // The subtitle's toString output goes to column 26, PLAY265M3U8, which readEntity passes
        // to DownloadSubtitle.parse.
        if (play265M3u8 != null) {
            stmt.bindString(27, play265M3u8.toString());
        }

        DownloadQuality play264M3u8 = entity.getQuality();
        if (play264M3u8 != null) {
            stmt.bindString(28, play264M3u8.toString());
        }

        // getH265Source supplies column 28, which readEntity reads into drm through
        // DownloadDrm.parse. In the same way, getH264Source below supplies column 29, which
        // readEntity reads into audio.
        DownloadDrm play265Mp4 = entity.getH265Source();
        if (play265Mp4 != null) {
            stmt.bindString(29, play265Mp4.toString());
        }

        DownloadAudio play264Mp4 = entity.getH264Source();
        if (play264Mp4 != null) {
            stmt.bindString(30, play264Mp4.toString());
        }

        // name is stored in SOURCEURL, the column readEntity reads back into name.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(31, name);
        }

        CodecType codecType = entity.getCodecType();
        if (codecType != null) {
            stmt.bindLong(32, codecType.ordinal());
        }

        VideoEncodeType encodeType = entity.getEncodeType();
        if (encodeType != null) {
            stmt.bindLong(33, encodeType.ordinal());
        }

        VideoResolutionType resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindLong(34, resolution.ordinal());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadItem entity) {
        // Wraps the raw Android statement so that both bindValues overloads share one binding
        // routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(DownloadItem entity, long rowId) {
        // After an insert AbstractDao passes the new rowid. Storing it on the entity lets later
        // update, delete and save calls address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DownloadItem entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(DownloadItem entity) {
        // AbstractDao.save calls update when this returns true and insert when it returns false,
        // so an entity with an id is treated as already stored.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refill an existing DownloadItem through the
        // three-argument readEntity, as refresh does.
        return true;
    }

};
