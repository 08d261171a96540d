package com.quasavex.unitylib.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quasavex.unitylib.database.DBHelper;
import com.quasavex.unitylib.manager.HistoryMovieDBManager;
import com.quasavex.wing.model.DownloadRecord;
import com.quasavex.wing.model.MovieHistoryDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The play history kept on the phone (movie history table of PicoWingDatabase), as the older
 * history screen lists, uploads and deletes it.
 */
public class HistoryManager {

    private static HistoryManager instance;

    /** Its own connection: the helper's is closed after use (WatchedEpisodesDao, PicoPlayer). */
    public final SQLiteDatabase database;

    private final HistoryMovieDBManager history;

    private HistoryManager(Context context) {
        database = SQLiteDatabase.openDatabase(DBHelper.getInstance(context.getApplicationContext())
                .getWritableDatabase().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        history = HistoryMovieDBManager.getInstance(context);
    }

    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(context);
        }
        return instance;
    }

    /** Every stored play; watchTime is the row's "yyyy-MM-dd HH:mm:ss" time. */
    public List getHistoryList() {
        List records = new ArrayList<DownloadRecord>();
        List details = history.getAllDetails();
        if (details == null) {
            return records;
        }
        for (Object o : details) {
            MovieHistoryDetail d = (MovieHistoryDetail) o;
            DownloadRecord r = new DownloadRecord();
            r.mediumId = d.mid;
            r.mediumItemId = d.itemId;
            r.title = d.title;
            r.source = d.provider;
            r.playUrl = d.playUrl;
            r.imageUrl = d.imageLink;
            r.duration = d.duration;
            r.is3D = d.is3d;
            r.is360 = d.immersive;
            r.playTime = d.playTime;
            r.watchTime = d.createDate;
            records.add(r);
        }
        return records;
    }
}
