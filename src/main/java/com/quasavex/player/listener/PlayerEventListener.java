/*
 * Callbacks through which a player built on IjkMediaPlayer reports to its host: video metadata,
 * state and error changes, preparation, geometry, buffering and completion.
 */
package com.quasavex.player.listener;

import com.quasavex.tools.enumdefine.EXPlayerState;
import com.quasavex.tools.enumdefine.PlayerErrorType;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public interface PlayerEventListener {

    void playerVideoInfoChanged(String mediaNumberIdForId,
                                String mediaNumberIdForUmeng,
                                String mediaType,
                                String codecName,
                                String decoderMode,
                                String providerId);

    void playerStateChanged(EXPlayerState state);

    void playerErrorOccurred(PlayerErrorType errorType);

    void playerVideoPrepared(IjkMediaPlayer player);

    /**
     * sarNum and sarDen give the sample aspect ratio as a fraction, alongside width and height.
     */
    void playerVideoSizeChanged(int width, int height, int sarNum, int sarDen);

    void playerVideoRotationChanged(int degree);

    void bufferingUpdated(int percent);

    void playerBufferingStart();

    void playerBufferingEnded();

    void playerCompleted();

}
