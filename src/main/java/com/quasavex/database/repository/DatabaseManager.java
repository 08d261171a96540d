/*
 * Holds one set of DAOs that share a single ContentResolver, created once per process by
 * double-checked locking. Each static getter first makes sure the instance exists, then returns
 * the matching DAO. Only the Context from the first call is used; the Contexts passed to later
 * calls are ignored. Each DAO keeps its resolver from construction onward, so callers may hold on
 * to a returned DAO.
 */
package com.quasavex.database.repository;

import android.content.ContentResolver;
import android.content.Context;

public class DatabaseManager {

    private ContentResolver resolver;
    private HistoryDao historyDao;
    private MessageDao messageDao;
    private DownloadDao downloadDao;
    private ExGameDownloadDao exGameDownloadDao;
    private SettingDao settingDao;
    private VideoInfoDao videoInfoDao;

    /**
     * volatile is needed so that a thread reading instance outside the lock sees a fully built
     * object, not one published half way through construction.
     */
    private static volatile DatabaseManager instance = null;
    private static final Object instanceLock = new Object();

    private DatabaseManager(Context context) {
        // The resolver is obtained once here and passed to all six DAOs, so they all reach the
        // same providers through it.
        resolver = context.getContentResolver();
        historyDao = new HistoryDao(resolver);
        messageDao = new MessageDao(resolver);
        downloadDao = new DownloadDao(resolver);
        exGameDownloadDao = new ExGameDownloadDao(resolver);
        settingDao = new SettingDao(resolver);
        videoInfoDao = new VideoInfoDao(resolver);
    }

    public static DatabaseManager getInstance(Context context) {
        // The first check avoids locking once the instance exists, and the second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }

        return instance;
    }

    public static DownloadDao getDownloadDao(Context context) {
        // The call is made only for its side effect: it guarantees that instance is set before the
        // field is read on the next line.
        getInstance(context);
        return instance.downloadDao;
    }

    public static HistoryDao getHistoryDao(Context context) {
        getInstance(context);
        return instance.historyDao;
    }

    public static MessageDao getMessageDao(Context context) {
        getInstance(context);
        return instance.messageDao;
    }

    public static ExGameDownloadDao getExGameDownloadDao(Context context) {
        getInstance(context);
        return instance.exGameDownloadDao;
    }

    public static SettingDao getSettingDao(Context context) {
        getInstance(context);
        return instance.settingDao;
    }

    public static VideoInfoDao getVideoInfoDao(Context context) {
        getInstance(context);
        return instance.videoInfoDao;
    }
}
