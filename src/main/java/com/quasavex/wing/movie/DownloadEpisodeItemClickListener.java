package com.quasavex.wing.movie;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quasavex.unitylib.dao.DownloadDao;
import com.quasavex.wing.R;
import com.quasavex.wing.model.DownloadItem;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;

/** Downloads the tapped episode and lists it in My downloads, unless the service already has it. */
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
        String title = TextUtils.isEmpty(episode.title) ? episode.mid + "_" + episode.seq : episode.title;
        try {
            DownloadItem item = new DownloadItem();
            item.missionId = activity.downloadService.startMission1(url, episode.itemId, title + ".mp4", 1, 1, "pico");
            item.mid = activity.movieDetail.mid;
            item.itemId = episode.itemId;
            item.type = activity.movieDetail.type;
            item.title = activity.movieDetail.title + " " + title;
            item.url = url;
            item.posterUrl = activity.movieDetail.imageUrl2;
            item.provider = activity.movieDetail.provider;
            item.duration = episode.duration;
            DownloadDao.getInstance(activity).save(item);
            activity.missionList.add(episode.itemId);
            activity.adapter.notifyDataSetChanged();
            ToastUtil.show(activity, R.string.movies_add_download_task);
        } catch (RemoteException e) {
            ToastUtil.show(activity, R.string.movies_add_download_task_fail);
        }
    }
}
