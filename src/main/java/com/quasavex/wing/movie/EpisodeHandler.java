package com.quasavex.wing.movie;

import android.os.Handler;
import android.os.Message;

import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;

/** Result of the detail screen's download: 6 added (the icon shows it downloaded), 7 failed. */
class EpisodeHandler extends Handler {

    private final MoviesDetailActivity activity;

    EpisodeHandler(MoviesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 6) {
            activity.downloadImage.setImageResource(R.drawable.movies_details_download_downloaded);
            ToastUtil.show(activity, R.string.movies_add_download_task);
        } else if (msg.what == 7) {
            ToastUtil.show(activity, R.string.movies_add_download_task_fail);
        }
    }
}
