package com.quasavex.wing.movie;

import android.view.View;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.model.MovieEpisodeList;
import com.quasavex.wing.utils.JsonUtils;

/** One page of episodes for the play picker. */
class PlayEpisodesCallback implements ICallBack {

    private final MoviesDetailPlayActivity activity;

    PlayEpisodesCallback(MoviesDetailPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        activity.hideDialog();
        if (!isSuccess) {
            activity.requestFailLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.requestFailLayout.setVisibility(View.GONE);
        MovieEpisodeList list = JsonUtils.parseEpisodeList(response);
        activity.page = list.page;
        if (list.episodes != null) {
            activity.episodeList.addAll(list.episodes);
        }
        activity.moreEpisodeButton.setVisibility(activity.episodeList.size() < list.total ? View.VISIBLE : View.GONE);
        activity.adapter.notifyDataSetChanged();
    }
}
