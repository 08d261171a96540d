/*
 * Stores key-value settings in the provider's setting table. save looks a key up first and then
 * inserts or updates, so one row per key is kept as long as writes go through it. The typed
 * getters read the row for a key and fall back to the caller's default when no row exists.
 * Converting the stored value to int, boolean or String is left to SettingModel, which also
 * receives the default.
 */
package com.quasavex.database.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.database.download.SettingModel;
import com.quasavex.database.dao.SettingModelDao;
import com.quasavex.database.provider.QuasaVexWingProvider;

public class SettingDao {

    private ContentResolver resolver;

    public SettingDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Despite its name, any Object is accepted as the value. A fresh model is built, so any fields
     * other than key and value keep SettingModel's defaults.
     */
    public void putBoolean(String key, Object value) {
        SettingModel model = new SettingModel();
        model.setKey(key);
        model.setValue(value);
        save(model);
    }

    /**
     * save makes two separate provider calls: a lookup, then an insert or an update. queryByKey
     * returns null for an empty key, so a null or empty key always leads to an insert.
     */
    public void save(SettingModel model) {
        SettingModel tempModel = queryByKey(model.getKey());
        if (tempModel == null) {
            ContentValues contentValues = model.toContentValues();
            resolver.insert(QuasaVexWingProvider.insertSettingUri,contentValues);
        } else {
            update(model);
        }
    }

    /**
     * Rewrites every column from the model on each row with this key.
     */
    protected void update(SettingModel model) {
        ContentValues contentValues = model.toContentValues();
        String selection = SettingModelDao.Properties.Key.columnName + " = ?";
        String[] selectionArgs = {model.getKey()};
        resolver.update(QuasaVexWingProvider.updateSettingUri,contentValues,selection,selectionArgs);
    }

    /**
     * Unlike putBoolean, this reuses the stored row and changes only its value before updating.
     */
    public void setBoolean(String key, Object value) {
        SettingModel model = queryByKey(key);
        if (model == null) {
            putBoolean(key, value);
        } else {
            model.setValue(value);
            update(model);
        }
    }

    public SettingModel queryByKey(String key) {
        SettingModel model = null;
        // A null or empty key returns null without querying.
        if (!TextUtils.isEmpty(key)) {
            String selection = SettingModelDao.Properties.Key.columnName + " = ?";
            String[] selectionArgs = {key};
            Cursor cursor = resolver.query(QuasaVexWingProvider.querySettingUri, SettingModel.getColumnNames(),
                    selection, selectionArgs, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    model = SettingModel.fromCursor(cursor, 0);
                }
                cursor.close();
            }
        }
        return model;
    }

    /**
     * A missing key yields default_value directly. When a row exists, the conversion and any
     * fallback to default_value happen inside SettingModel.getIntValue.
     */
    public int getInt(String key, int default_value) {
        int result = default_value;
        SettingModel setting = queryByKey(key);
        if (setting != null) {
            result = setting.getIntValue(default_value);
        }
        return result;
    }

    public boolean getBoolean(String key, boolean default_value) {
        boolean result = default_value;
        SettingModel setting = queryByKey(key);
        if (setting != null) {
            result = setting.getBooleanValue(default_value);
        }
        return result;
    }

    public String getString(String key, String default_value) {
        String result = default_value;
        SettingModel setting = queryByKey(key);
        if (setting != null) {
            result = setting.getStringValue(default_value);
        }
        return result;
    }
}
