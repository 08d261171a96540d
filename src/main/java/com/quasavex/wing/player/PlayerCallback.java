package com.quasavex.wing.player;

import com.quasavex.tools.mvp.Presenter;
import com.quasavex.wing.player.view.PlayerControlView;

/**
 * PicoPlayerActivity implements this, and there exit() finishes the activity.
 */
public interface PlayerCallback extends Presenter<VideoPlayerPresenter> {

    void exit();

    PlayerControlView getView();

    void showMobileNetworkDialog();
}
