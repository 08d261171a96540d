/*
 * Reads and writes movie download records in a content-provider table, through a process-wide
 * singleton built from the application context. Rows become MovieDownloadDetail objects column by
 * column, either inline or through fillDetailFromCursor. Lookups match on Mid alone or on Mid and
 * ItemId. insertDownload calls getDownloadDetail first, so a row already matching the same keys is
 * not inserted again. updatePlaytime rewrites the playtime column of every row that matches a Mid
 * or an ItemId.
 */
package com.quasavex.unitylib.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.wing.model.MovieDownloadDetail;

import java.util.ArrayList;
import java.util.List;

public class DownloadMovieDBManager {
    /**
     * Assigned once under the class lock in getInstance and never reset.
     */
    private static DownloadMovieDBManager instance = null;
    /**
     * Taken once from the application context in the constructor and used by every query, insert
     * and update here.
     */
    public ContentResolver resolver;
    private Context context;

    /**
     * Private, so getInstance is the only way to build an instance.
     */
    private DownloadMovieDBManager(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Only the first call's context is used; later arguments are ignored. Keeping the application
     * context means the singleton does not hold on to an Activity. The class lock stops two
     * threads from both building an instance.
     */
    public static DownloadMovieDBManager getInstance(Context context) {
        synchronized (DownloadMovieDBManager.class) {
            if (instance == null) {
                instance = new DownloadMovieDBManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Copies every column except TaskId onto d and returns the same object, so callers set TaskId
     * themselves. A missing column makes getColumnIndexOrThrow throw, and the callers' catch
     * blocks stop reading at that row.
     */
    private static MovieDownloadDetail fillDetailFromCursor(Cursor c, MovieDownloadDetail d) {
        d.mid = c.getString(c.getColumnIndexOrThrow("Mid")); // 列名
        d.itemid = c.getString(c.getColumnIndexOrThrow("ItemId"));
        d.title = c.getString(c.getColumnIndexOrThrow("Title"));
        d.playUrl = c.getString(c.getColumnIndexOrThrow("PlayUrl"));
        d.imageLink = c.getString(c.getColumnIndexOrThrow("ImageLink"));
        d.provider = c.getString(c.getColumnIndexOrThrow("Provider"));
        d.width = c.getString(c.getColumnIndexOrThrow("Width"));
        d.height = c.getString(c.getColumnIndexOrThrow("Height"));
        d.mediaType = c.getString(c.getColumnIndexOrThrow("MediaType"));
        d.duration = c.getInt(c.getColumnIndexOrThrow("Duration"));
        d.is3d = c.getInt(c.getColumnIndexOrThrow("Is3D"));
        d.immersive = c.getInt(c.getColumnIndexOrThrow("Immersive"));
        d.seq = c.getString(c.getColumnIndexOrThrow("seq"));
        d.playTime = c.getInt(c.getColumnIndexOrThrow("playtime"));
        return d;
    }

    /**
     * Unlike fillDetailFromCursor, this method does not read seq or playtime. When several rows
     * match, each one is read in turn and only the last is returned. Returns null for a null
     * cursor or for zero rows.
     */
    public final MovieDownloadDetail getDownloadDetail(String mid, String itemId) {
        MovieDownloadDetail downloadDetail = null;
        Cursor cursor = null;
        // TextUtils.isEmpty treats null and "" alike, so both take the Mid-only query, which can
        // match rows with any ItemId.
        if (!TextUtils.isEmpty(itemId)) {

            cursor = resolver.query(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, null,
                                    "Mid = ? AND ItemId = ?",
                                    new String[]{mid, itemId}, null);

        } else {

            cursor = resolver.query(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, null,
                                    "Mid = ?",
                                    new String[]{mid}, null);
        }

        if (cursor != null) {
            MovieDownloadDetail d = null;
            try {
                // The finally block still closes the cursor before this null is returned.
                if (cursor.getCount() == 0) {
                    return null;
                }
                // d is replaced on every row, so after the loop it holds the last matching row.
                while (cursor.moveToNext()) {
                    d = new MovieDownloadDetail();
                    d.taskId = cursor.getInt(cursor.getColumnIndexOrThrow(
                            "TaskId"));
                    d.mid = cursor.getString(
                            cursor.getColumnIndexOrThrow("Mid"));
                    d.itemid = cursor.getString(
                            cursor.getColumnIndexOrThrow("ItemId"));
                    d.title = cursor
                            .getString(cursor.getColumnIndexOrThrow("Title"));
                    d.playUrl = cursor
                            .getString(cursor.getColumnIndexOrThrow("PlayUrl"));
                    d.imageLink = cursor
                            .getString(cursor.getColumnIndexOrThrow("ImageLink"));
                    d.provider = cursor
                            .getString(cursor.getColumnIndexOrThrow("Provider"));
                    d.width = cursor.getString(cursor.getColumnIndexOrThrow("Width"));
                    d.height = cursor.getString(cursor.getColumnIndexOrThrow("Height"));
                    d.mediaType = cursor.getString(cursor.getColumnIndexOrThrow("MediaType"));
                    d.duration = cursor
                            .getInt(cursor.getColumnIndexOrThrow("Duration"));
                    d.is3d = cursor.getInt(cursor.getColumnIndexOrThrow("Is3D"));
                    d.immersive = cursor.getInt(cursor.getColumnIndexOrThrow("Immersive"));
                }
                return d;
            } catch (Exception ignored) {
                return d;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return downloadDetail;
    }

    /**
     * 获取所有下载内容
     */
    public final List getAllDownloads() {
        List result = null;
        List downloads = new ArrayList();

        Cursor cursor = resolver.query(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    MovieDownloadDetail info = new MovieDownloadDetail();

                    // TaskId is set here because fillDetailFromCursor does not read it.
                    info.taskId = cursor.getInt(cursor.getColumnIndexOrThrow("TaskId"));

                    downloads.add(fillDetailFromCursor(cursor, info));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            result = downloads;
        }
        return result;
    }

    /**
     * 通过mid获取
     */
    public final List getDownloadsByMid(String mid) {
        List result = null;
        List downloads = new ArrayList();

        Cursor cursor = resolver.query(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, null,
                                       "Mid = ?", new String[]{mid}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    MovieDownloadDetail info = new MovieDownloadDetail();

                    info.taskId = cursor.getInt(cursor.getColumnIndexOrThrow("TaskId"));

                    downloads.add(fillDetailFromCursor(cursor, info));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            result = downloads;
        }
        return result;
    }

    /**
     * 向表 DOWNLOAD_MOVIE 中插入一条记录
     *
     * @param v 电影的 downloadDetail 实例
     */
    public final void insertDownload(MovieDownloadDetail v) {
        if (getDownloadDetail(v.mid, v.itemid) != null) {
            return;
        }

        ContentValues values = new ContentValues();

        values.put("TaskId", v.taskId);
        values.put("Mid", v.mid);
        values.put("ItemId", v.itemid);
        values.put("Title", v.title);
        values.put("Provider", v.provider);
        values.put("PlayUrl", v.playUrl);
        values.put("ImageLink", v.imageLink);
        values.put("Width", v.width);
        values.put("Height", v.height);
        values.put("MediaType", v.mediaType);
        values.put("Duration", v.duration);
        values.put("Is3D", v.is3d);
        values.put("Immersive", v.immersive);
        values.put("playtime", v.playTime);
        if (!TextUtils.isEmpty(v.itemid)) {
            values.put("seq", v.seq);
        }

        resolver.insert(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, values);
    }

    /**
     * type 0 matches rows by Mid and type 1 by ItemId; any other type changes nothing. Every
     * matching row gets the new playtime, and the number of rows updated is printed to standard
     * output.
     */
    public final void updatePlaytime(String id, int playtime, int type) {
        ContentValues cv = new ContentValues();
        cv.put("playtime", playtime);
        if (type == 0) {//更新mid字段的数据
            int updateIntNum = resolver.update(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, cv, "Mid=?", new
                    String[]{id});
            System.out.println("更新数据库mID--->" + updateIntNum);
        } else if (type == 1) {//更新itemId字段的数据
            int updateIntNum = resolver.update(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, cv, "ItemId=?",
                                               new String[]{id});
            System.out.println("更新数据库ItemID--->" + updateIntNum);
        }
    }
}
