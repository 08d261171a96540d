package com.quasavex.wing.movie;

import android.view.View;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.model.MovieEpisodeList;
import com.quasavex.wing.utils.JsonUtils;

/** One page of episodes for the download picker; the ones already downloading are noted. */
class DownloadEpisodesCallback implements ICallBack {

    private final MoviesDetailDownloadActivity activity;

    DownloadEpisodesCallback(MoviesDetailDownloadActivity activity) {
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
            for (Object o : list.episodes) {
                MovieEpisodeDetail episode = (MovieEpisodeDetail) o;
                activity.episodeList.add(episode);
                if (activity.downloadService != null && activity.isMissionDownloaded(episode.itemId)) {
                    activity.missionList.add(episode.itemId);
                }
            }
        }
        activity.moreEpisodeButton.setVisibility(activity.episodeList.size() < list.total ? View.VISIBLE : View.GONE);
        activity.adapter.notifyDataSetChanged();
    }
}
