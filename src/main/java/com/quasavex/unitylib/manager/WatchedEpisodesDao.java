/*
 * Records watched episodes in the HAVE_BEEN_WATCH_TABLE SQLite table via the shared DBHelper
 * instance and reads them back. saveWatchedEpisode inserts one timestamped row per call, and
 * getWatchedEpisodes maps rows matching a mid or itemId into MovieEpisodeDetail objects.
 */
package com.quasavex.unitylib.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quasavex.unitylib.database.DBHelper;
import com.quasavex.wing.model.MovieEpisodeDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WatchedEpisodesDao {

  public DBHelper dbHelper;
  /**
   * Timestamp pattern for createdate, giving year-month-day then 24-hour time to the second.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public WatchedEpisodesDao(Context context) {
    dbHelper = DBHelper.getInstance(context);
  }

  /**
   * playTime is written as its decimal string and createdate as the current local time; the
   * database is closed after the insert.
   */
  public void saveWatchedEpisode(MovieEpisodeDetail episode) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    if (db.isOpen()) {
      ContentValues values = new ContentValues();
      values.put("mid", episode.mid);
      values.put("itemId", episode.itemId);
      values.put("seq", episode.seq);
      values.put("playtime", String.valueOf(episode.playTime));
      values.put("createdate", dateFormat.format(new Date()));
      // "mid" is the column SQLite would insert as NULL if values were empty; here values always
      // holds five entries.
      db.insert("HAVE_BEEN_WATCH_TABLE", "mid",
          values);
      db.close();
    }
  }

  /**
   * queryType 0 matches query against mid and 1 against itemId; the result is null for any other
   * type, when no row matches or when the database is not open, and is never an empty list.
   */
  public List<MovieEpisodeDetail> getWatchedEpisodes(String query, int queryType) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    List<MovieEpisodeDetail> list = null;
    if (db.isOpen()) {
      String[] columns = {
          "mid",
          "itemId",
          "seq",
          "playtime",
          "createdate"
      };
      String selection;
      if (queryType == 0) {
        selection = "mid = ?";
      } else if (queryType == 1) {
        selection = "itemId = ?";
      } else {
        return list;
      }
      Cursor cursor = db
          .query("HAVE_BEEN_WATCH_TABLE", columns, selection, new String[]{query},
              null, null, null);
      if (cursor != null && cursor.getCount() > 0) {
        list = new ArrayList<>();
        while (cursor.moveToNext()) {
          MovieEpisodeDetail detail = new MovieEpisodeDetail();
          detail.mid = cursor.getString(cursor.getColumnIndex("mid"));
          detail.itemId = cursor
              .getString(cursor.getColumnIndex("itemId"));
          detail.seq = cursor.getString(cursor.getColumnIndex("seq"));
          // getInt turns the playtime text written by saveWatchedEpisode back into a number.
          detail.playTime = cursor.getInt(cursor.getColumnIndex("playtime"));
          detail.createDate = cursor
              .getString(cursor.getColumnIndex("createdate"));
          list.add(detail);
        }
        cursor.close();
        db.close();
      } else {
        if (cursor != null) {
          cursor.close();
        }
        db.close();
      }
    }
    return list;
  }
}
