/*
 * Keeps playback history rows through the provider's history URIs. Rows are matched by mid, plus
 * itemid when one is given. A RESERVER0 value of "1" marks a row as reported. queryAll collapses
 * history to the newest row per mid and skips reported rows. cleanUp prunes unreported rows older
 * than two days, and queryUnreported collects the rows still pending. deleteAll ignores the
 * reported flag.
 */
package com.quasavex.database.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.database.dao.DownloadModelDao;
import com.quasavex.database.dao.HistoryModelDao;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.provider.QuasaVexWingProvider;
import com.quasavex.tools.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryDao {

    private ContentResolver resolver;

    public HistoryDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void insert(HistoryModel model) {
        ContentValues contentValues = model.toContentValues();
        resolver.insert(QuasaVexWingProvider.insertHistoryUri,contentValues);
    }

    public List<HistoryModel> queryAll() {
        String sortOrder = null;
        // latest record per mid, newest first; the ordering is part of the selection
        String selection = "IFNULL(" + HistoryModelDao.Properties.reserver0.columnName + ", '') != '1' AND " +
                HistoryModelDao.Properties.updatetime.columnName + " in (SELECT MAX("+HistoryModelDao.Properties.updatetime.columnName+")"
                + " FROM HISTORY_MODEL GROUP BY " + HistoryModelDao.Properties.mid.columnName + ")"
                + " ORDER BY " + HistoryModelDao.Properties.updatetime.columnName + " DESC";
        // The subquery names the HISTORY_MODEL table directly, so it must match the provider's
        // table. The maximum is taken over all rows, reported ones included, so a mid whose newest
        // row is reported yields nothing.
        String[] selectionArgs = null;

        // The IN test compares timestamps only. So a row is also returned when its updatetime
        // happens to equal another mid's maximum. Two rows of one mid that share the maximum time
        // are both returned. For example, if mid A's newest time is 500 and mid B has rows at 500
        // and 400, mid B's row at 500 is returned once as B's own maximum.
        Cursor cursor = resolver.query(QuasaVexWingProvider.queryHistoryUri, HistoryModel.getColumnNames(),
                selection, selectionArgs, sortOrder);

        List<HistoryModel> modelList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                modelList.add(HistoryModel.fromCursor(cursor, 0));
            }
            cursor.close();
        }

        return modelList;
    }

    /**
     * Returns the first matching row or null. No sort order is given, so with several rows for a
     * mid, which one comes back is unspecified; findLatestHistory sorts by updatetime to pick the
     * newest.
     */
    public HistoryModel find(String mid, String items) {
        HistoryModel model = null;
        Cursor cursor = null;

        // A null or empty items matches every item of the mid.
        if(TextUtils.isEmpty(items)){
            String selection = HistoryModelDao.Properties.mid.columnName + " = ?";
            String[] selectionArgs = {mid};
            cursor = resolver.query(QuasaVexWingProvider.queryHistoryUri, HistoryModel.getColumnNames(),
                    selection, selectionArgs, null);
        }else{
            String selection = HistoryModelDao.Properties.mid.columnName + " = ? and "
                + HistoryModelDao.Properties.itemid.columnName + " = ?";
            String[] selectionArgs = {mid, items};
            cursor = resolver.query(QuasaVexWingProvider.queryHistoryUri, HistoryModel.getColumnNames(),
                    selection, selectionArgs, null);
        }

        if (cursor != null) {
            if (cursor.moveToNext()) {
                model = HistoryModel.fromCursor(cursor, 0);
            }
            cursor.close();
        }
        return model;
    }

    /**
     * The newest record of mid and itemId (of mid alone when itemId is empty), or null.
     */
    public HistoryModel findLatestHistory(String mid, String itemId) {
        String selection = HistoryModelDao.Properties.mid.columnName + " = ?";
        String[] selectionArgs = {mid};
        if (!TextUtils.isEmpty(itemId)) {
            selection += " and " + HistoryModelDao.Properties.itemid.columnName + " = ?";
            selectionArgs = new String[]{mid, itemId};
        }
        Cursor cursor = resolver.query(QuasaVexWingProvider.queryHistoryUri, HistoryModel.getColumnNames(),
                selection, selectionArgs, HistoryModelDao.Properties.updatetime.columnName + " DESC");

        HistoryModel model = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                model = HistoryModel.fromCursor(cursor, 0);
            }
            cursor.close();
        }
        return model;
    }

    public List<HistoryModel> queryByMid(String mid) {
        String selection = HistoryModelDao.Properties.mid.columnName + " = ?";
        String[] selectionArgs = {mid};
        String sortOrder = null;

        // Rows are sorted descending by the column named by DownloadModelDao's UpdateTime
        // property, not by HistoryModelDao's updatetime.
        sortOrder = DownloadModelDao.Properties.UpdateTime.columnName + " DESC";

        Cursor cursor = resolver.query(QuasaVexWingProvider.queryHistoryUri, HistoryModel.getColumnNames(),
                selection, selectionArgs, sortOrder);

        List<HistoryModel> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(HistoryModel.fromCursor(cursor, 0));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * All columns from toContentValues are written. With an empty item id, every row of the mid
     * receives the same values, including its itemid column.
     */
    public void update(HistoryModel model) {
        ContentValues contentValues = model.toContentValues();
        String mid = model.getMid();
        String items = model.getItemId();

        if(TextUtils.isEmpty(items)){
            String selection = HistoryModelDao.Properties.mid.columnName + " = ?";
            String[] selectionArgs = {mid};
            resolver.update(QuasaVexWingProvider.updateHistoryUri, contentValues, selection, selectionArgs);
        }else{
            String selection = HistoryModelDao.Properties.mid.columnName + " = ? and "
                + HistoryModelDao.Properties.itemid.columnName + " = ?";
            String[] selectionArgs = {mid, items};
            resolver.update(QuasaVexWingProvider.updateHistoryUri, contentValues, selection, selectionArgs);
        }
    }

    /**
     * Deletes every record whose mid is in the comma-separated list; each id is bound on its own.
     */
    public void deleteByIds(String mid) {
        // For example, "a,b" becomes {"a","b"} and the selection "mid in (?,?)". split drops
        // trailing empty pieces, so "a,b," also gives two ids. An empty string gives {""}, which
        // matches only rows whose mid is "".
        String[] selectionArgs = mid.split(",");
        String selection = HistoryModelDao.Properties.mid.columnName + " in ("
                + TextUtils.join(",", Collections.nCopies(selectionArgs.length, "?")) + ")";
        resolver.delete(QuasaVexWingProvider.deleteHistoryUri, selection, selectionArgs);
    }

    public void delete(String mid, String items) {
        if(TextUtils.isEmpty(items)){
            String selection = HistoryModelDao.Properties.mid.columnName + " = ?";
            String[] selectionArgs = {mid};
            resolver.delete(QuasaVexWingProvider.deleteHistoryUri, selection, selectionArgs);
        }else{
            String selection = HistoryModelDao.Properties.mid.columnName + " = ? and "
                + HistoryModelDao.Properties.itemid.columnName + " = ?";
            String[] selectionArgs = {mid,items};
            resolver.delete(QuasaVexWingProvider.deleteHistoryUri, selection, selectionArgs);
        }
    }

    /**
     * The cutoff is two days: 1000*60*60*24*2 = 172,800,000 ms, which still fits an int. Reported
     * rows are kept whatever their age. An IllegalArgumentException from the delete is logged
     * and not rethrown.
     */
    public void cleanUp() {
        try {
            // The threshold is computed at call time and written into the SQL as a literal. For
            // example, at a current time of 1,000,000,000,000 ms, rows with updatetime below
            // 999,827,200,000 are removed.
            String selection = HistoryModelDao.Properties.updatetime.columnName + " < "
                    + (System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2)
                    + " and IFNULL(" + HistoryModelDao.Properties.reserver0.columnName + ", '') != '1' ";
            resolver.delete(QuasaVexWingProvider.deleteHistoryUri, selection, null);
        } catch (IllegalArgumentException e) {
            Logger.error("deleteHistoryOfTwoDays error : " + e.toString());
        }
    }
    public void deleteAll(){
        // "1 = 1" matches every row, reported ones included, unlike cleanUp and queryAll which
        // respect the RESERVER0 flag.
        resolver.delete(QuasaVexWingProvider.deleteHistoryUri, "1 = 1",null );
    }

    /**
     * Every record not yet reported (RESERVER0 other than "1"), unsorted.
     */
    public List<HistoryModel> queryUnreported() {
        // IFNULL makes a NULL flag count as unreported. Without it, NULL != '1' evaluates to NULL
        // in SQL, and those rows would be left out.
        String selection = "IFNULL(" + HistoryModelDao.Properties.reserver0.columnName + ", '') != ?";
        String[] selectionArgs = {"1"};
        String sortOrder = null;

        Cursor cursor = resolver.query(QuasaVexWingProvider.queryHistoryUri, HistoryModel.getColumnNames(),
                selection, selectionArgs, sortOrder);


        List<HistoryModel> modelList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                modelList.add(HistoryModel.fromCursor(cursor, 0));
            }
            cursor.close();
        }

        return modelList;
    }
}
