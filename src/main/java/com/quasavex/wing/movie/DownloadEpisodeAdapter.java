package com.quasavex.wing.movie;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quasavex.wing.model.MovieEpisodeDetail;

/** Episodes to download; those the download service already has are marked. */
class DownloadEpisodeAdapter extends BaseAdapter {

    private final MoviesDetailDownloadActivity activity;

    DownloadEpisodeAdapter(MoviesDetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.episodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.episodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieEpisodeDetail episode = (MovieEpisodeDetail) activity.episodeList.get(position);
        return EpisodeCells.bind(activity, convertView, parent, activity.episodeList, position,
                activity.displayType, activity.missionList.contains(episode.itemId));
    }
}
