/*
 * Callbacks marking the start and end of an episode request.
 */
package com.quasavex.player.listener;

public interface EpisodeRequestListener {

    void requestEpisodeStarted();

    void requestEpisodeCompleted();

}
