package com.quasavex.wing.movie;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;

/** Starts downloading the tapped episode, unless the download service already has it. */
class DownloadEpisodeItemClickListener implements AdapterView.OnItemClickListener {

    private final MoviesDetailDownloadActivity activity;

    DownloadEpisodeItemClickListener(MoviesDetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MovieEpisodeDetail episode = (MovieEpisodeDetail) activity.episodeList.get(position);
        if (activity.missionList.contains(episode.itemId)) {
            ToastUtil.show(activity, R.string.downloaded);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, R.string.movies_no_net_tip);
            return;
        }
        if (activity.downloadService == null) {
            ToastUtil.show(activity, R.string.movies_add_download_task_fail);
            return;
        }
        String url = TextUtils.isEmpty(episode.mp4Url) ? episode.playUrl : episode.mp4Url;
        String name = (TextUtils.isEmpty(episode.title) ? episode.mid + "_" + episode.seq : episode.title) + ".mp4";
        try {
            activity.downloadService.startMission1(url, episode.itemId, name, 1, 1, "pico");
            activity.missionList.add(episode.itemId);
            activity.adapter.notifyDataSetChanged();
            ToastUtil.show(activity, R.string.movies_add_download_task);
        } catch (RemoteException e) {
            ToastUtil.show(activity, R.string.movies_add_download_task_fail);
        }
    }
}
