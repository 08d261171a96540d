/*
 * Callbacks from share list rows: play an item, scan a code, retry connecting.
 */
package com.quasavex.wing.mvp.localvideo.adapter;

import com.quasavex.local.videos.model.MovieMeta;

public interface SeagullListener {
    void onSeagullItemClicked(MovieMeta v);

    void onScanRequested();

    void onConnectRetry();
}
