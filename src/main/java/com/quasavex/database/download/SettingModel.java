/*
 * Stores one key/value setting that is read from and written to a three-column table and exposed
 * as JSON. The value is held untyped and parsed on demand by the typed getters, each of which
 * takes the default to use when the value is absent.
 */
package com.quasavex.database.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.quasavex.database.dao.SettingModelDao;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingModel {

	protected Long id;
	private String key;
	/**
	 * fromCursor stores a String here, while writes store the value's toString() and turn a null
	 * value into "".
	 */
	private Object value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * NumberUtils.toInt returns the default when the text does not parse, so "12" gives 12, while
	 * "abc" or "" gives defaultValue.
	 */
	public int getIntValue(int defaultValue) {
		return value != null ? NumberUtils
				.toInt(value.toString(), defaultValue) : defaultValue;
	}

	/**
	 * The default applies only to a null value. Any text other than "true" in any letter case,
	 * including "", gives false.
	 */
	public boolean getBooleanValue(boolean defaultValue) {
		return value != null ? Boolean.parseBoolean(value.toString())
				: defaultValue;
	}

	public String getStringValue(String defaultValue) {
		return value != null ? value.toString() : defaultValue;
	}

	/**
	 * Cursor positions follow getColumnNames: id, then key, then value.
	 */
	public static SettingModel fromCursor(Cursor cursor, int startIndex) {
		SettingModel smodel = new SettingModel();

        smodel.setId(cursor.isNull(startIndex + 0) ? null : cursor.getLong(startIndex + 0));
        smodel.setKey(cursor.isNull(startIndex + 1) ? null : cursor.getString(startIndex + 1));
        smodel.setValue(cursor.isNull(startIndex + 2) ? null : cursor.getString(startIndex + 2));

		return smodel;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(SettingModelDao.Properties.Key.columnName, key == null ? "" : key);
		values.put(SettingModelDao.Properties.Value.columnName, value == null ? "" : value.toString());
		return values;
	}

	public static String[] getColumnNames() {
		return new String[] { SettingModelDao.Properties.Id.columnName, SettingModelDao.Properties.Key.columnName,
				SettingModelDao.Properties.Value.columnName };
	}

	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(SettingModelDao.Properties.Key.columnName, key == null ? "" : key);
			json.put(SettingModelDao.Properties.Value.columnName, value == null ? "" : value.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
