/*
 * Callback for a tapped game row or its download button, each receiving the entity bound to that
 * row.
 */
package com.quasavex.wing.mvp.main.game.adapter;

import com.quasavex.database.download.GameDownloadEntity;

public interface DownloadActionListener {

  void onGameItemClick(GameDownloadEntity game);

  void onDownloadButtonClick(GameDownloadEntity game);
}
