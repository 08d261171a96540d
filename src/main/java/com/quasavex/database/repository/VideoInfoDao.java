package com.quasavex.database.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.database.download.VideoInfoModel;
import com.quasavex.database.dao.VideoInfoModelDao;
import com.quasavex.database.provider.QuasaVexWingProvider;

public class VideoInfoDao {

    private ContentResolver resolver;

    public VideoInfoDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void insert(VideoInfoModel videoInfo) {
        ContentValues contentValues = videoInfo.toContentValues();
        resolver.insert(QuasaVexWingProvider.insertLocalVideoInfoUri, contentValues);
    }

    /**
     * Looks up a video's info row by its identification string; returns null when the
     * identification is empty or no row matches.
     */
    public VideoInfoModel findByHash(String identification) {
        VideoInfoModel videoInfo = null;
        if (!TextUtils.isEmpty(identification)) {
            String selection = VideoInfoModelDao.Properties.Identification.columnName + " = ?";
            String[] selectionArgs = {identification};
            Cursor cursor = resolver.query(QuasaVexWingProvider.queryLocalVideoInfoUri, VideoInfoModel.getColumnNames(),
                    selection, selectionArgs, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    videoInfo = VideoInfoModel.fromCursor(cursor, 0);
                }
                cursor.close();
            }
        }
        return videoInfo;
    }

    public void update(VideoInfoModel videoInfo) {
        ContentValues contentValues = videoInfo.toContentValues();
        String selection = VideoInfoModelDao.Properties.Identification.columnName + " = ?";
        String[] selectionArgs = {videoInfo.getIdentification()};
        resolver.update(QuasaVexWingProvider.updateLocalVideoInfoUri, contentValues, selection, selectionArgs);
    }

    /**
     * Returns true only when an insert or update was issued; a null argument returns false. For
     * example, if the stored row has status 1 and type 2 and the new model has the same status and
     * type, nothing is written and false is returned, even if other fields differ.
     */
    public boolean saveOrUpdate(VideoInfoModel videoInfo) {
        boolean result = false;
        if (videoInfo != null) {
            VideoInfoModel temp = findByHash(videoInfo.getIdentification());
            // findByHash returns null for an empty identification, so such models are inserted on
            // every call.
            if (temp == null) {
                insert(videoInfo);
                result = true;
            } else {
                if(temp.getStatus() != videoInfo.getStatus() || temp.getType() != videoInfo.getType()) {
                    update(videoInfo);
                    result = true;
                }
            }
        }
        return result;
    }
}
