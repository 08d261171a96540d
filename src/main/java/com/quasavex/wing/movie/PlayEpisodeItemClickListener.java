package com.quasavex.wing.movie;

import android.view.View;
import android.widget.AdapterView;

import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.utils.Utils;

/** Plays the tapped episode, or asks for VIP when the movie needs it. */
class PlayEpisodeItemClickListener implements AdapterView.OnItemClickListener {

    private final MoviesDetailPlayActivity activity;

    PlayEpisodeItemClickListener(MoviesDetailPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.episodeDetail = (MovieEpisodeDetail) activity.episodeList.get(position);
        activity.adapter.notifyDataSetChanged();
        Utils.playOrPromptVip(activity, activity.movieDetail, activity.vipDialog, activity.episodeDetail, null);
    }
}
