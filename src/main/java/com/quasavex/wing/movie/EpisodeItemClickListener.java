package com.quasavex.wing.movie;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.psetting.PSettingSelectMachine;
import com.quasavex.wing.utils.Utils;

/**
 * Plays the tapped episode. The first time, the headset choice opens first (request 101) and the
 * episode plays on its return.
 */
class EpisodeItemClickListener implements AdapterView.OnItemClickListener {

    private final MoviesDetailActivity activity;

    EpisodeItemClickListener(MoviesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.pendingEpisode = (MovieEpisodeDetail) activity.episodes.get(position);
        activity.playMode = 2;
        activity.episodeAdapter.notifyDataSetChanged();
        if (activity.getSharedPreferences("isFirstClickVR", Context.MODE_PRIVATE).getBoolean("isFirst", true)) {
            Intent intent = new Intent(activity, PSettingSelectMachine.class);
            intent.putExtra("noFromSetting", true);
            intent.putExtra("mWherePlay", 1);
            activity.startActivityForResult(intent, 101);
        } else {
            Utils.playOrPromptVip(activity, activity.movieDetail, activity.vipDialog, null, activity.pendingEpisode);
        }
    }
}
