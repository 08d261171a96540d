package com.quasavex.wing.player.view;

import com.quasavex.network.api.common.pojo.VideoItem;

/**
 * Playback, display and control-visibility operations that a player implementation provides to its
 * views.
 */
public interface PlayerControl {

    void play();
    void stop();
    void pause();
    void release();
    void setVolume(float volume);
    void setBrightness(float brightness);
    void setProgress(long progress);
    void setVideoInfo(VideoItem videoItem);
    void seekTo(long position);

    void getNickname();
    void togglePlayback();
    void getGenderCode();
    void playNext();

    void showControls();
    void hideControls();

    float getVolume();
    float getBrightness();
}
