package com.quasavex.database.dao;

import com.quasavex.database.download.SettingModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SettingModel rows to SETTING_MODEL. SETTINGKEY is not UNIQUE, so one key may occupy several
 * rows, and lookups must cope with more than one match.
 */
public class SettingModelDao extends AbstractDao<SettingModel, Long> {

    public static final String TABLENAME = "SETTING_MODEL";

    /**
     * Properties of entity SettingModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property settingkey = new Property(1, String.class, "settingkey", false, "SETTINGKEY");
        /**
         * The column is spelled SETTINGVAULE both here and in createTable; queries must use that
         * exact spelling.
         */
        public final static Property settingvaule = new Property(2, String.class, "settingvaule", false, "SETTINGVAULE");
    }


    public SettingModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SETTING_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SETTINGKEY\" TEXT," + // 1: settingkey
                "\"SETTINGVAULE\" TEXT);"); // 2: settingvaule
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTING_MODEL\"";
        db.execSQL(sql);
    }

};
