package com.quasavex.wing.movie;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Episodes of the detail screen; the one last chosen is marked. */
class EpisodeAdapter extends BaseAdapter {

    private final MoviesDetailActivity activity;

    EpisodeAdapter(MoviesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.episodes == null ? 0 : activity.episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return EpisodeCells.bind(activity, convertView, parent, activity.episodes, position,
                activity.movieDetail.type, activity.episodes.get(position) == activity.pendingEpisode);
    }
}
