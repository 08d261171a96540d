/*
 * Callback for picking one episode and for asking the list to refresh.
 */
package com.quasavex.wing.mvp.moviedetail;

import com.quasavex.network.api.common.pojo.VideoItem;

public interface EpisodeActionListener {

    void onEpisodeSelected(VideoItem episode);

    void onRefresh();

}
