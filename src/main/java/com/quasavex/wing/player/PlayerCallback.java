package com.quasavex.wing.player;

import com.quasavex.tools.mvp.Presenter;
import com.quasavex.wing.player.view.PlayerControlView;

/**
 * PicoPlayerActivity implements this, and there play() finishes the activity.
 */
public interface PlayerCallback extends Presenter<VideoPlayerPresenter> {

    void play();

    PlayerControlView getView();

    void showMobileNetworkDialog();
}
