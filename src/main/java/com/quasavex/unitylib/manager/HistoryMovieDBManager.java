/*
 * Stores and reads movie play-history rows through the ContentResolver at the history table's
 * content URI, keyed by the Mid column. One shared instance, built by getInstance from the
 * application context, owns the resolver. saveDetail calls getDetail first to choose between an
 * insert and updateDetail, so each Mid keeps a single row as long as every write goes through
 * saveDetail. getDetail returns one row, getAllDetails returns every row, and clear empties the
 * table.
 */
package com.quasavex.unitylib.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.database.PicoWingDatabase.T_HISTORY_MOVIE_TABLE;
import com.quasavex.wing.model.MovieHistoryDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryMovieDBManager {

	private static HistoryMovieDBManager instance = null;

	public ContentResolver contentResolver;

	/**
	 * Pattern saveDetail uses to stamp CreateDate: 24-hour time down to the second, in the
	 * device's default locale and time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private Context context;

	/**
	 * The first call builds the instance from the application context of its argument, and later
	 * calls ignore the argument. The lock covers both the null check and the creation, so two
	 * threads cannot each build an instance.
	 */
	public static HistoryMovieDBManager getInstance(Context con) {
		synchronized (HistoryMovieDBManager.class) {
			if (instance == null) {
				instance = new HistoryMovieDBManager(con.getApplicationContext());
			}
		}
		return instance;
	}

	private HistoryMovieDBManager(Context con) {
		context = con;
		this.contentResolver = this.context.getContentResolver();
	}

	/**
	 * Returns null when the query gives no cursor or when no row has this Mid. Each matching row
	 * overwrites detail, so if a Mid appears more than once, the last row read wins. A failed
	 * column read is printed, and whatever was filled in by then is returned. The seq column is
	 * not read here.
	 */
	public final MovieHistoryDetail getDetail(String mid) {
		MovieHistoryDetail detail = null;

		Cursor cur = contentResolver
				.query(T_HISTORY_MOVIE_TABLE.contentUri,
						null,
						"Mid = ?",
						new String[] { mid }, null);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					detail = new MovieHistoryDetail();
					detail.mid = cur.getString(cur
							.getColumnIndexOrThrow("Mid"));
					detail.itemId = cur.getString(cur
							.getColumnIndexOrThrow("ItemId"));
					detail.title = cur.getString(cur
							.getColumnIndexOrThrow("Title"));
					detail.provider = cur.getString(cur
							.getColumnIndexOrThrow("Provider"));
					detail.playUrl = cur.getString(cur
							.getColumnIndexOrThrow("PlayUrl"));
					detail.playTime = cur.getInt(cur
							.getColumnIndexOrThrow("PlayTime"));
					detail.duration = cur.getInt(cur
							.getColumnIndexOrThrow("Duration"));
					detail.is3d = cur.getInt(cur
							.getColumnIndexOrThrow("Is3D"));
					detail.immersive = cur.getInt(cur
							.getColumnIndexOrThrow("Immersive"));
					detail.createDate = cur.getString(cur
							.getColumnIndexOrThrow("CreateDate"));
					detail.imageLink = cur.getString(cur
							.getColumnIndexOrThrow("ImageLink"));
					detail.logoImg = cur.getString(cur
							.getColumnIndexOrThrow("LogoImg"));
					detail.resolutionImg = cur.getString(cur
							.getColumnIndexOrThrow("ResolutionImg"));
					detail.is360Img = cur.getString(cur
							.getColumnIndexOrThrow("Is360Img"));

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				cur.close();
			}
		}

		return detail;
	}

	/**
	 * The null selection matches all rows, so every history entry is deleted.
	 */
	public final void clear() {
		contentResolver.delete(PicoWingDatabase.T_HISTORY_MOVIE_TABLE.contentUri, null,
				null);
	}

	public final void saveDetail(MovieHistoryDetail d) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("Mid", d.mid);
		contentValues.put("ItemId", d.itemId);
		contentValues.put("Title", d.title);
		contentValues.put("Provider", d.provider);
		contentValues.put("PlayUrl", d.playUrl);
		contentValues.put("PlayTime", d.playTime);
		// CreateDate always takes the current time rather than d.createDate, so the update path
		// also moves it to the time of this save.
		contentValues.put("CreateDate", dateFormat
						.format(new Date()));
		contentValues.put("Duration", d.duration);
		contentValues.put("Is3D", d.is3d);
		contentValues.put("Immersive", d.immersive);
		contentValues.put("ImageLink", d.imageLink);
		contentValues.put("LogoImg", d.logoImg);
		contentValues.put("ResolutionImg", d.resolutionImg);
		contentValues.put("Is360Img", d.is360Img);
		
		// seq is added only when it is non-empty, so an update with an empty seq leaves the stored
		// value unchanged.
		if (!TextUtils.isEmpty(d.seq)) {
			contentValues.put("seq", d.seq);	
		}

		if (getDetail(d.mid) == null) {// 不存在则新增，存在则更新
			contentResolver.insert(T_HISTORY_MOVIE_TABLE.contentUri, contentValues);
		} else {
			updateDetail(d.mid, contentValues);
		}
	}

	/**
	 * Applies cv to each row whose Mid equals mid. Columns that are not in cv keep their stored
	 * values.
	 */
	public final void updateDetail(String mid, ContentValues cv) {
		contentResolver.update(T_HISTORY_MOVIE_TABLE.contentUri, cv,
				"Mid = ?", new String[] { mid });
	}
	
	
	/**
	 * Returns null only when the query gives no cursor. Otherwise it returns a raw List of
	 * MovieHistoryDetail in the provider's default order, which is empty for an empty table. A
	 * failed read ends the loop, and the rows gathered before it are returned. Unlike getDetail,
	 * this method also fills seq.
	 */
	public final List getAllDetails(){
		List result = new ArrayList();
		
		Cursor cur = contentResolver
				.query(PicoWingDatabase.T_HISTORY_MOVIE_TABLE.contentUri,
						null, null, null, null);
		if (cur == null) {
			return null;
		}
		try {
			while (cur.moveToNext()) {
				MovieHistoryDetail detail = new MovieHistoryDetail();
				detail.mid = cur.getString(cur
						.getColumnIndexOrThrow("Mid"));
				detail.itemId = cur.getString(cur
						.getColumnIndexOrThrow("ItemId"));
				detail.title = cur.getString(cur
						.getColumnIndexOrThrow("Title"));
				detail.provider = cur.getString(cur
						.getColumnIndexOrThrow("Provider"));
				detail.playUrl = cur.getString(cur
						.getColumnIndexOrThrow("PlayUrl"));
				detail.playTime = cur.getInt(cur
						.getColumnIndexOrThrow("PlayTime"));
				detail.duration = cur.getInt(cur
						.getColumnIndexOrThrow("Duration"));
				detail.is3d = cur.getInt(cur
						.getColumnIndexOrThrow("Is3D"));
				detail.immersive = cur.getInt(cur
						.getColumnIndexOrThrow("Immersive"));
				detail.createDate = cur.getString(cur
						.getColumnIndexOrThrow("CreateDate"));
				detail.imageLink = cur.getString(cur
						.getColumnIndexOrThrow("ImageLink"));
				detail.logoImg = cur.getString(cur
						.getColumnIndexOrThrow("LogoImg"));
				detail.resolutionImg = cur.getString(cur
						.getColumnIndexOrThrow("ResolutionImg"));
				detail.is360Img = cur.getString(cur
						.getColumnIndexOrThrow("Is360Img"));
				detail.seq = cur.getString(cur
						.getColumnIndexOrThrow("seq"));
				
				result.add(detail);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			cur.close();
		}
		
		return result;
	}


}
