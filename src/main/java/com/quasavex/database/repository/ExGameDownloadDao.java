/*
 * Keeps game download entities through the provider's game URIs and matches rows by game id alone.
 * queryAll maps every returned row with GameDownloadEntity.fromCursor. update rewrites all columns
 * that toContentValues produces on each row sharing the entity's game id.
 */
package com.quasavex.database.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.quasavex.database.dao.EXGameDownloadModelDao;
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.database.provider.QuasaVexWingProvider;

import java.util.ArrayList;
import java.util.List;

public class ExGameDownloadDao {
    private ContentResolver resolver;

    public ExGameDownloadDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void insert(GameDownloadEntity model) {
        ContentValues contentValues = model.toContentValues();
        resolver.insert(QuasaVexWingProvider.insertGameUri,contentValues);

    }

    public List<GameDownloadEntity> queryAll() {
        // No selection and no sort order, so all rows come back in whatever order the provider
        // gives.
        Cursor cursor = resolver.query(QuasaVexWingProvider.queryGameUri, GameDownloadEntity.getColumnNames(),
                null, null, null);

        List<GameDownloadEntity> modelList = new ArrayList<GameDownloadEntity>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                modelList.add(GameDownloadEntity.fromCursor(cursor, 0));
            }
            cursor.close();
        }

        return modelList;
    }

    public void update(GameDownloadEntity model) {
        ContentValues contentValues = model.toContentValues();
        // The game id is bound as an argument rather than concatenated into the selection. Every
        // row with that id receives the same values.
        String selection = EXGameDownloadModelDao.Properties.gameid.columnName + " = ?";
        String[] selectionArgs = {model.getGameId()};
        resolver.update(QuasaVexWingProvider.updateGameUri, contentValues, selection, selectionArgs);
    }

    /**
     * A game id that matches no row deletes nothing and raises no error here.
     */
    public void delete(String gameID) {
        String selection = EXGameDownloadModelDao.Properties.gameid.columnName + " = ?";
        String[] selectionArgs = {gameID};
        resolver.delete(QuasaVexWingProvider.deleteGameUri, selection, selectionArgs);
    }
}
