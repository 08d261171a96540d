package com.quasavex.database.dao;

import com.quasavex.database.download.MessageModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MessageModel rows to MESSAGE_MODEL. Ordinals 0 to 21 match the column order in createTable.
 */
public class MessageModelDao extends AbstractDao<MessageModel, Long> {

    /**
     * Also written out as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE_MODEL";

    /**
     * Properties of entity MessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property title2 = new Property(2, String.class, "title2", false, "TITLE2");
        /**
         * MSGID has no UNIQUE constraint, so the same message id can be stored in several rows.
         */
        public final static Property msgid = new Property(3, String.class, "msgid", false, "MSGID");
        public final static Property resid = new Property(4, String.class, "resid", false, "RESID");
        public final static Property rescateid = new Property(5, String.class, "rescateid", false, "RESCATEID");
        public final static Property url = new Property(6, String.class, "url", false, "URL");
        public final static Property imageurl = new Property(7, String.class, "imageurl", false, "IMAGEURL");
        public final static Property content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property messageabstract = new Property(9, String.class, "messageabstract", false, "MESSAGEABSTRACT");
        public final static Property notifmode = new Property(10, String.class, "notifmode", false, "NOTIFMODE");
        /**
         * STATE is a boxed Integer in a nullable column. A query such as STATE = 0 skips rows
         * whose state is null.
         */
        public final static Property state = new Property(11, Integer.class, "state", false, "STATE");
        public final static Property provider = new Property(12, Integer.class, "provider", false, "PROVIDER");
        public final static Property messagetype = new Property(13, Integer.class, "messagetype", false, "MESSAGETYPE");
        public final static Property mediatype = new Property(14, Integer.class, "mediatype", false, "MEDIATYPE");
        /**
         * CREATETIME is stored in an INTEGER column as epoch milliseconds.
         */
        public final static Property createtime = new Property(15, java.util.Date.class, "createtime", false, "CREATETIME");
        public final static Property reserver0 = new Property(16, String.class, "reserver0", false, "RESERVER0");
        public final static Property reserver1 = new Property(17, String.class, "reserver1", false, "RESERVER1");
        public final static Property reserver2 = new Property(18, String.class, "reserver2", false, "RESERVER2");
        public final static Property reserver3 = new Property(19, String.class, "reserver3", false, "RESERVER3");
        public final static Property reserver4 = new Property(20, String.class, "reserver4", false, "RESERVER4");
        public final static Property reserver5 = new Property(21, String.class, "reserver5", false, "RESERVER5");
    }


    public MessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases the rowid, so a null id on insert receives a fresh
        // key.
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
        // With ifExists false, a missing table makes execSQL throw. Dropping removes every stored
        // message.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_MODEL\"";
        db.execSQL(sql);
    }

};
