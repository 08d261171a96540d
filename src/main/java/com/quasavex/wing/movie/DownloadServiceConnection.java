package com.quasavex.wing.movie;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quasavex.aidl.IDownLoad;
import com.quasavex.wing.model.MovieEpisodeDetail;

/** Binds the download picker to the download service and marks the episodes it already has. */
class DownloadServiceConnection implements ServiceConnection {

    private final MoviesDetailDownloadActivity activity;

    DownloadServiceConnection(MoviesDetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.downloadService = IDownLoad.Stub.asInterface(service);
        for (Object o : activity.episodeList) {
            MovieEpisodeDetail episode = (MovieEpisodeDetail) o;
            if (!activity.missionList.contains(episode.itemId) && activity.isMissionDownloaded(episode.itemId)) {
                activity.missionList.add(episode.itemId);
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.downloadService = null;
    }
}
