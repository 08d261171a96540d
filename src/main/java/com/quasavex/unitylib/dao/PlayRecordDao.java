package com.quasavex.unitylib.dao;

import android.content.Context;

import com.quasavex.unitylib.manager.HistoryMovieDBManager;
import com.quasavex.wing.model.MovieHistoryDetail;
import com.quasavex.wing.model.PlayRecord;

/**
 * Local play records of users who are not logged in, kept in the movie history table (one row per
 * medium) that the older history screen lists.
 */
public class PlayRecordDao {

    private static PlayRecordDao instance;

    private final HistoryMovieDBManager history;

    private PlayRecordDao(Context context) {
        history = HistoryMovieDBManager.getInstance(context);
    }

    public static synchronized PlayRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new PlayRecordDao(context);
        }
        return instance;
    }

    public void add(PlayRecord record) {
        MovieHistoryDetail detail = new MovieHistoryDetail();
        detail.mid = record.mid;
        detail.itemId = record.itemId;
        detail.title = record.title;
        detail.playUrl = record.url;
        detail.imageLink = record.poster;
        history.saveDetail(detail);
    }
}
