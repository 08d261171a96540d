/*
 * Contract through which the player views drive playback, seeking, brightness, volume, system UI,
 * episode navigation and exit without depending on a concrete player. The effect of each call is
 * fixed by whichever class implements it.
 */
package com.quasavex.wing.player.view;

import com.quasavex.network.api.common.pojo.VideoItem;

/**
 * Playback, display and screen operations that a player implementation provides to its views.
 */
public interface PlayerControl {

    void exit();
    void unregisterVolumeReceiver();
    /**
     * Registering and unregistering the volume receiver are declared as a pair, but the interface
     * does not enforce their order.
     */
    void registerVolumeReceiver();
    void stopProgressTicker();
    void setBrightness(float brightness);
    void setVolume(float volume);
    void seekTo(long progress);
    void setVideoInfo(VideoItem videoItem);
    void seekToAndStartProgressTicker(long position);

    void rehideSystemUi();
    void togglePlayback();
    void handleCodecError();
    void playNext();

    void reloadEpisodes();
    void switchToVr();

    float getBrightness();
    float getVolume();
}
