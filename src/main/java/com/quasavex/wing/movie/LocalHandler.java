package com.quasavex.wing.movie;

import android.os.Handler;
import android.os.Message;

import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.widget.LoadingDialog;

/** Message 1: the chosen videos are deleted; selection mode ends and the list reloads. */
class LocalHandler extends Handler {

    private final MoviesLocalActivity activity;

    LocalHandler(MoviesLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            LoadingDialog.hideLoading();
            ToastUtil.show(activity, R.string.delete_success_toast_tip);
            MoviesLocalActivity.exitSelectMode(activity);
            activity.loadLocalVideos();
        }
    }
}
