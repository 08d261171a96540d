/*
 * Callbacks from a local video row: open the item, or its checked state changed.
 */
package com.quasavex.wing.mvp.localvideo.adapter;

import com.quasavex.local.videos.model.VideoInfo;

public interface LocalVideoListener2 {
    void onItemClicked(VideoInfo v);

    void onSelectChanged(VideoInfo v);
}
