/*
 * Maps SettingModel key/value pairs to SETTING_MODEL rows through greenDAO's AbstractDao, with the
 * _id key, SETTINGKEY and SETTINGVAULE read at offset + 0 to 2, bound at parameters 1 to 3, and
 * the key written back to id after insert.
 */
package com.quasavex.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavex.database.download.SettingModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SettingModelDao extends AbstractDao<SettingModel, Long> {

    public static final String TABLENAME = "SETTING_MODEL";

    /**
     * Properties of entity SettingModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "settingkey", false, "SETTINGKEY");
        /**
         * Queries should go through Properties.Value so they use the stored column name
         * SETTINGVAULE as it stands.
         */
        public final static Property Value = new Property(2, String.class, "settingvaule", false, "SETTINGVAULE");
    }


    public SettingModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL gains IF NOT EXISTS, so an existing table is left
        // untouched.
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

    @Override
    protected SettingModel readEntity(Cursor cursor, int offset) {
        SettingModel entity = new SettingModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SettingModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The stored text is handed to setValue, and NULL passes null.
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SettingModel entity) {
        // Clearing makes any parameter skipped below bind as NULL instead of reusing the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        // The stored text is whatever getStringValue returns for a null argument. When that is
        // null, SETTINGVAULE stays NULL.
        String value = entity.getStringValue(null);
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SettingModel entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(SettingModel entity, long rowId) {
        // Keeping the new rowid in id lets later save, update and delete calls address the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SettingModel entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(SettingModel entity) {
        // AbstractDao.save updates when this is true and inserts when it is false.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

};
