/*
 * Callback interface that reports a change to one item, giving its item id, mid and
 * GameDownloadEntity.
 */
package com.quasavex.file.download.callback;

import com.quasavex.database.download.GameDownloadEntity;

public interface ItemChangeListener {
    void onItemChanged(String itemId, String mid, GameDownloadEntity entity);
}
