/*
 * Reads and writes download records through the provider's download URIs. Records are matched by
 * mid, and also by item id when one is given. With an empty item id, the match covers every row
 * with that mid. queryAll adjusts the states of the loaded rows in memory only and writes nothing
 * back. update and updatePartial write complementary column sets: playback time and update time on
 * one side, everything else on the other. This way each call leaves the other's columns untouched.
 */
package com.quasavex.database.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.database.dao.DownloadModelDao;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.provider.QuasaVexWingProvider;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

    private ContentResolver resolver;

    public DownloadDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void insert(DownloadItem model) {
        ContentValues contentValues = model.toContentValues();
        resolver.insert(QuasaVexWingProvider.insertDownloadUri,contentValues);
    }

    public List<DownloadItem> queryAll() {
        // Newest created rows come first.
        String sortOrder = DownloadModelDao.Properties.CreateTime.columnName + " DESC";
        Cursor cursor = resolver.query(QuasaVexWingProvider.queryDownloadUri, DownloadItem.getPropertyNames(),
                null, null, sortOrder);

        List<DownloadItem> downloadItemList = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                DownloadItem item = DownloadItem.fromCursor(cursor, 0);
                // A row stored as running is handed out as user-paused. The change stays in the
                // returned object; the database row still says running.
                if (item.getState() == DownloadState.PVR_DOWNLOAD_RUN) {
                    item.setState(DownloadState.PVR_DOWNLOAD_USER_PAUSE);
                }

                // A completed row whose video file is missing is also reported as user-paused. For
                // example, a completed row whose file was removed from storage shows up as paused,
                // again without touching the stored row.
                if(item.getState() == DownloadState.PVR_DOWNLOAD_COMPLETED) {
                    String videoPath = item.getVideoPath();
                    if(!FileUtils.fileExists(videoPath)) {
                        item.setState(DownloadState.PVR_DOWNLOAD_USER_PAUSE);
                    }
                }
                downloadItemList.add(item);
            }
            cursor.close();
        }
        return downloadItemList;
    }

    public DownloadItem findDownload(String mid, String items) {
        DownloadItem item = null;

        Cursor cursor = null;

        // TextUtils.isEmpty treats null and "" alike. In both cases only mid is matched, so a row
        // of that mid with any item id can be returned.
        if(TextUtils.isEmpty(items)){
            String selection = DownloadModelDao.Properties.Mid.columnName + " = ?";
            String[] selectionArgs = {mid};
            cursor = resolver.query(QuasaVexWingProvider.queryDownloadUri, DownloadItem.getPropertyNames(),
                    selection, selectionArgs, null);
        }else{
            String selection = DownloadModelDao.Properties.Mid.columnName + " = ? and "
                + DownloadModelDao.Properties.ItemId.columnName + " = ?";
            String[] selectionArgs = {mid, items};
            cursor = resolver.query(QuasaVexWingProvider.queryDownloadUri, DownloadItem.getPropertyNames(),
                    selection, selectionArgs, null);
        }

        if (cursor != null) {
            // Only the first row is read. No sort order is given, so when several rows match,
            // which one comes back depends on the provider.
            if (cursor.moveToNext()) {
                item = DownloadItem.fromCursor(cursor, 0);
            }
            cursor.close();
        }
        return item;
    }

    /**
     * Writes only PlayTime and UpdateTime. UpdateTime is stored as epoch milliseconds, so
     * getUpdateTime() must not be null. With an empty item id, every row of the mid gets these
     * values.
     */
    public void update(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put(DownloadModelDao.Properties.PlayTime.columnName,item.getPlayTime());
        values.put(DownloadModelDao.Properties.UpdateTime.columnName,item.getUpdateTime().getTime());
        String mid = item.getMid();
        String items = item.getItemId();

        if(TextUtils.isEmpty(items)){
            String selection = DownloadModelDao.Properties.Mid.columnName + " = ?";
            String[] selectionArgs = {mid};
            resolver.update(QuasaVexWingProvider.updateDownloadUri, values, selection, selectionArgs);
        }else{
            String selection = DownloadModelDao.Properties.Mid.columnName + " = ? and "
                + DownloadModelDao.Properties.ItemId.columnName + " = ?";
            String[] selectionArgs = {mid, items};
            resolver.update(QuasaVexWingProvider.updateDownloadUri, values, selection, selectionArgs);
        }
    }

    /**
     * Starts from the full column set and removes the two columns that update() owns. A progress
     * write therefore cannot overwrite a playback position saved through update(), and the reverse
     * also holds.
     */
    public void updatePartial(DownloadItem item) {
        ContentValues values = item.toContentValues();
        values.remove(DownloadModelDao.Properties.PlayTime.columnName);
        values.remove(DownloadModelDao.Properties.UpdateTime.columnName);

        String mid = item.getMid();
        String items = item.getItemId();

        if(TextUtils.isEmpty(items)){
            String selection = DownloadModelDao.Properties.Mid.columnName + " = ?";
            String[] selectionArgs = {mid};
            resolver.update(QuasaVexWingProvider.updateDownloadUri, values, selection, selectionArgs);
        }else{
            String selection = DownloadModelDao.Properties.Mid.columnName + " = ? and "
                + DownloadModelDao.Properties.ItemId.columnName + " = ?";
            String[] selectionArgs = {mid, items};
            resolver.update(QuasaVexWingProvider.updateDownloadUri, values, selection, selectionArgs);
        }
    }

    /**
     * With an empty item id, every download row of mid is deleted, not just one.
     */
    public void delete(String mid, String items) {
        if(TextUtils.isEmpty(items)){
            String selection = DownloadModelDao.Properties.Mid.columnName + " = ?";
            String[] selectionArgs = {mid};
            resolver.delete(QuasaVexWingProvider.deleteDownloadUri, selection, selectionArgs);
        }else{
            String selection = DownloadModelDao.Properties.Mid.columnName + " = ? and "
                + DownloadModelDao.Properties.ItemId.columnName + " = ?";
            String[] selectionArgs = {mid, items};
            resolver.delete(QuasaVexWingProvider.deleteDownloadUri, selection, selectionArgs);
        }
    }
}
