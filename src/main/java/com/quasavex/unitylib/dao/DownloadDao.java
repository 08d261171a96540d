package com.quasavex.unitylib.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quasavex.unitylib.database.DBHelper;
import com.quasavex.unitylib.manager.DownloadMovieDBManager;
import com.quasavex.wing.model.DownloadItem;
import com.quasavex.wing.model.MovieDownloadDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The older movie screens' downloads, kept in the movie download table of PicoWingDatabase (the
 * rows DownloadMovieDBManager reads and writes): the download service's mission id, the medium
 * (the detail screen files a whole movie under its media code), the episode, title, address,
 * poster, provider, duration and the medium's type (the detail screen passes its charge type).
 */
public class DownloadDao {

    private static DownloadDao instance;

    /**
     * The database of the table, for the screens' own deletions: a connection of its own, as the
     * helper's is closed after each use (WatchedEpisodesDao, PicoPlayer).
     */
    public final SQLiteDatabase db;

    private final DownloadMovieDBManager downloads;

    private DownloadDao(Context context) {
        db = SQLiteDatabase.openDatabase(DBHelper.getInstance(context.getApplicationContext())
                .getWritableDatabase().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        downloads = DownloadMovieDBManager.getInstance(context);
    }

    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context);
        }
        return instance;
    }

    /** Adds the item unless its medium (and episode) is already listed. */
    public void save(DownloadItem item) {
        MovieDownloadDetail d = new MovieDownloadDetail();
        d.taskId = item.missionId;
        d.mid = item.mid != null ? item.mid : item.mediaCode;
        d.itemid = item.itemId;
        d.title = item.title;
        d.playUrl = item.url;
        d.imageLink = item.posterUrl != null ? item.posterUrl : item.poster;
        d.provider = item.provider;
        d.mediaType = item.type != null ? item.type : item.chargeType;
        d.duration = item.duration;
        downloads.insertDownload(d);
    }

    public List queryAll() {
        return toItems(downloads.getAllDownloads());
    }

    public List queryByMid(String mid) {
        return toItems(downloads.getDownloadsByMid(mid));
    }

    private static List toItems(List details) {
        List items = new ArrayList<DownloadItem>();
        if (details == null) {
            return items;
        }
        for (Object o : details) {
            MovieDownloadDetail d = (MovieDownloadDetail) o;
            DownloadItem item = new DownloadItem();
            item.missionId = d.taskId;
            item.mid = d.mid;
            item.mediaCode = d.mid;
            item.itemId = d.itemid;
            item.title = d.title;
            item.url = d.playUrl;
            item.poster = d.imageLink;
            item.posterUrl = d.imageLink;
            item.provider = d.provider;
            item.type = d.mediaType == null ? "" : d.mediaType;
            item.chargeType = item.type;
            item.duration = d.duration;
            items.add(item);
        }
        return items;
    }
}
