/*
 * Wraps a list of game entities as a single banner row for the game banner binder.
 */
package com.quasavex.wing.mvp.main.game.adapter;

import com.quasavex.database.download.GameDownloadEntity;

import java.util.List;

public class GameBannerItem {

  private List<GameDownloadEntity> games;

  public GameBannerItem(List<GameDownloadEntity> games) {
    this.games = games;
  }

  public List<GameDownloadEntity> getGames() {
    return games;
  }
}
