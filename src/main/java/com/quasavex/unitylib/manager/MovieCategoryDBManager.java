/*
 * Caches movie category tabs as rows keyed by Cid, in a table reached through the ContentResolver.
 * The one shared instance built by getInstance keeps the resolver of the application context.
 * saveItem looks up the Cid with the private getItem, then either inserts a row or updates the
 * existing one with all four columns.
 */
package com.quasavex.unitylib.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.database.PicoWingDatabase.T_CACHE_MOVIE_CATEGORY_TABLE;
import com.quasavex.wing.model.MoviesTabItem;

public class MovieCategoryDBManager {

	private static MovieCategoryDBManager instance = null;

	private ContentResolver contentResolver;

	private Context context;

	/**
	 * The first call fixes the instance and its context, and later calls ignore their argument.
	 */
	public static MovieCategoryDBManager getInstance(Context con) {
		synchronized (MovieCategoryDBManager.class) {
			if (instance == null) {
				instance = new MovieCategoryDBManager(con.getApplicationContext());
			}
		}
		return instance;
	}

	private MovieCategoryDBManager(Context con) {
		context = con;
		contentResolver = this.context.getContentResolver();
	}

	/**
	 * Returns null when the query gives no cursor or no row has this Cid. The loop keeps the last
	 * matching row. A failed read is printed, and the fields filled so far are returned.
	 */
	private MoviesTabItem getItem(String cid) {
		MoviesTabItem moviesTabItem = null;
		Cursor cursor = contentResolver
				.query(PicoWingDatabase.T_CACHE_MOVIE_CATEGORY_TABLE.contentUri,
						null,
						"Cid = ?",
						new String[] { cid }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					moviesTabItem = new MoviesTabItem();
					moviesTabItem.cid = cursor.getString(cursor
							.getColumnIndexOrThrow("Cid"));
					moviesTabItem.pid = cursor.getString(cursor
							.getColumnIndexOrThrow("Pid"));
					moviesTabItem.name = cursor.getString(cursor
							.getColumnIndexOrThrow("Name"));
					moviesTabItem.arrangement = cursor.getString(cursor
							.getColumnIndexOrThrow("Arrangement"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return moviesTabItem;
	}

	public final void saveItem(MoviesTabItem item) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("Cid", item.cid);
		contentValues.put("Pid", item.pid);
		contentValues.put("Name", item.name);
		contentValues.put("Arrangement", item.arrangement);
		
		if (getItem(item.cid) == null) {// 不存在则新增，存在则更新
			contentResolver.insert(T_CACHE_MOVIE_CATEGORY_TABLE.contentUri, contentValues);
		} else {
			// Rewrites Cid, Pid, Name and Arrangement on every row whose Cid matches.
			contentResolver.update(T_CACHE_MOVIE_CATEGORY_TABLE.contentUri,
					contentValues,
					"Cid = ?",
					new String[] { item.cid });
		}
	}

}
