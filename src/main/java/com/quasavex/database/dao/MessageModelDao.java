/*
 * Maps MessageModel objects to MESSAGE_MODEL rows through greenDAO's AbstractDao. Property
 * constant names follow the entity's fields, while their column names (TITLE2, MSGID, RESID and so
 * on) are the stored ones. Fields are therefore paired with columns by position: index n in
 * Properties, createTable and readEntity, and parameter n + 1 in bindValues. Enum fields are
 * stored as integers, a NULL enum column reads back as that enum's first constant, and the create
 * time is stored as epoch milliseconds. The messageId field holds the _id key and is filled in
 * after insert.
 */
package com.quasavex.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavex.database.download.MessageModel;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.tools.enumdefine.MessageType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.PicoMediaType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageModelDao extends AbstractDao<MessageModel, Long> {

    /**
     * createTable and dropTable repeat this name literally, so a rename touches all three.
     */
    public static final String TABLENAME = "MESSAGE_MODEL";

    /**
     * Properties of entity MessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column position, shared with createTable and
         * readEntity, and only Id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * A constant's name and its column differ: Properties.Sender refers to TITLE2, so queries
         * should use the constant rather than a column name guessed from the field.
         */
        public final static Property Sender = new Property(2, String.class, "title2", false, "TITLE2");
        public final static Property Receiver = new Property(3, String.class, "msgid", false, "MSGID");
        public final static Property Content = new Property(4, String.class, "resid", false, "RESID");
        public final static Property Url = new Property(5, String.class, "rescateid", false, "RESCATEID");
        public final static Property Thumbnail = new Property(6, String.class, "url", false, "URL");
        public final static Property FileList = new Property(7, String.class, "imageurl", false, "IMAGEURL");
        /**
         * Extra is stored in CONTENT, while Content is stored in RESID, so the CONTENT column does
         * not hold the content field.
         */
        public final static Property Extra = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Remark = new Property(9, String.class, "messageabstract", false, "MESSAGEABSTRACT");
        public final static Property Summary = new Property(10, String.class, "notifmode", false, "NOTIFMODE");
        /**
         * STATE, PROVIDER, MESSAGETYPE and MEDIATYPE hold enum numbers as INTEGER.
         */
        public final static Property State = new Property(11, Integer.class, "state", false, "STATE");
        public final static Property Provider = new Property(12, Integer.class, "provider", false, "PROVIDER");
        public final static Property Type = new Property(13, Integer.class, "messagetype", false, "MESSAGETYPE");
        public final static Property MediaType = new Property(14, Integer.class, "mediatype", false, "MEDIATYPE");
        public final static Property CreateTime = new Property(15, java.util.Date.class, "createtime", false, "CREATETIME");
        /**
         * Tag, Path, Cover, Subtitle, Author and Language occupy RESERVER0 to RESERVER5 in that
         * order.
         */
        public final static Property Tag = new Property(16, String.class, "reserver0", false, "RESERVER0");
        public final static Property Path = new Property(17, String.class, "reserver1", false, "RESERVER1");
        public final static Property Cover = new Property(18, String.class, "reserver2", false, "RESERVER2");
        public final static Property Subtitle = new Property(19, String.class, "reserver3", false, "RESERVER3");
        public final static Property Author = new Property(20, String.class, "reserver4", false, "RESERVER4");
        public final static Property Language = new Property(21, String.class, "reserver5", false, "RESERVER5");
    }


    public MessageModelDao(DaoConfig config, DaoSession daoSession) {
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
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TITLE2\" TEXT," + // 2: title2
                "\"MSGID\" TEXT," + // 3: msgid
                "\"RESID\" TEXT," + // 4: resid
                "\"RESCATEID\" TEXT," + // 5: rescateid
                "\"URL\" TEXT," + // 6: url
                "\"IMAGEURL\" TEXT," + // 7: imageurl
                "\"CONTENT\" TEXT," + // 8: content
                "\"MESSAGEABSTRACT\" TEXT," + // 9: messageabstract
                "\"NOTIFMODE\" TEXT," + // 10: notifmode
                "\"STATE\" INTEGER," + // 11: state
                "\"PROVIDER\" INTEGER," + // 12: provider
                "\"MESSAGETYPE\" INTEGER," + // 13: messagetype
                "\"MEDIATYPE\" INTEGER," + // 14: mediatype
                "\"CREATETIME\" INTEGER," + // 15: createtime
                "\"RESERVER0\" TEXT," + // 16: reserver0
                "\"RESERVER1\" TEXT," + // 17: reserver1
                "\"RESERVER2\" TEXT," + // 18: reserver2
                "\"RESERVER3\" TEXT," + // 19: reserver3
                "\"RESERVER4\" TEXT," + // 20: reserver4
                "\"RESERVER5\" TEXT);"); // 21: reserver5
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected MessageModel readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and delegates to the three-argument readEntity.
        MessageModel entity = new MessageModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MessageModel entity, int offset) {
        // offset is where this entity's columns start in the row. _id goes into messageId, and
        // NULL leaves it null.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReceiver(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtra(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSummary(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A NULL enum column never yields null: it falls back to values()[0], so a NULL STATE
        // reads as the first MessageState constant. A stored number is used as an array index, and
        // one past the end throws ArrayIndexOutOfBoundsException.
        entity.setState(cursor.isNull(offset + 11) ? MessageState.values()[0] : MessageState.values()[cursor.getInt(offset + 11)]);
        entity.setProvider(cursor.isNull(offset + 12) ? MovieProvider.values()[0] : MovieProvider.values()[cursor.getInt(offset + 12)]);
        entity.setType(cursor.isNull(offset + 13) ? MessageType.values()[0] : MessageType.values()[cursor.getInt(offset + 13)]);
        entity.setMediaType(cursor.isNull(offset + 14) ? PicoMediaType.values()[0] : PicoMediaType.values()[cursor.getInt(offset + 14)]);
        // CREATETIME holds epoch milliseconds, and NULL leaves the date null.
        entity.setCreateTime(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        // RESERVER0 to RESERVER5 fill tag, path, cover, subtitle, author and language.
        entity.setTag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCover(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSubtitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAuthor(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLanguage(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only _id and returns null when it is NULL. AbstractDao uses it to match rows to
        // entities it already holds.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, MessageModel entity) {
        // The statement is reused, so clearing first makes every parameter skipped below bind as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long messageId = entity.getMessageId();
        if (messageId != null) {
            // A null messageId leaves _id NULL, and SQLite assigns a new rowid on insert.
            stmt.bindLong(1, messageId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }

        String receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(4, receiver);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(7, thumbnail);
        }

        String fileList = entity.getFileList();
        if (fileList != null) {
            stmt.bindString(8, fileList);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(9, extra);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(11, summary);
        }

        MessageState state = entity.getState();
        if (state != null) {
            // The stored number is getIndex(). A null state leaves STATE NULL, which readEntity
            // turns into values()[0], so a null enum field does not load back as null.
            stmt.bindLong(12, state.getIndex());
        }

        MovieProvider provider = entity.getProvider();
        if (provider != null) {
            stmt.bindLong(13, provider.getIndex());
        }

        MessageType type = entity.getType();
        if (type != null) {
            stmt.bindLong(14, type.getIndex());
        }

        PicoMediaType mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindLong(15, mediaType.getIndex());
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // getTime() stores epoch milliseconds, matching the new Date(long) read.
            stmt.bindLong(16, createTime.getTime());
        }

        String tag = entity.getTag();
        if (tag != null) {
            // Parameters 17 to 22 are columns 16 to 21, RESERVER0 to RESERVER5, which readEntity
            // reads back into tag to language.
            stmt.bindString(17, tag);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(18, path);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(19, cover);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(20, subtitle);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(21, author);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(22, language);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageModel entity) {
        // Wraps the Android statement so that both bindValues overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(MessageModel entity, long rowId) {
        // AbstractDao passes the new rowid after an insert. Keeping it in messageId lets save,
        // update and delete find the row later.
        entity.setMessageId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MessageModel entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getMessageId() : null;
    }

    @Override
    protected boolean hasKey(MessageModel entity) {
        // AbstractDao.save updates when this is true and inserts when it is false.
        return entity.getMessageId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refill an existing MessageModel through the
        // three-argument readEntity.
        return true;
    }

};
