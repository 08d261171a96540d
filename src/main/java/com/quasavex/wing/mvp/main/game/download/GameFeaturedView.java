/*
 * Callbacks the download presenters use to drive a game list screen: loading and error states,
 * appending or replacing games with optional featured banners, load-more completion and single-row
 * refresh.
 */
package com.quasavex.wing.mvp.main.game.download;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.pojo.FeaturedItem;
import com.quasavex.tools.mvp.Presenter;

import java.util.List;

public interface GameFeaturedView extends Presenter<DownloadPresenter> {

	void hideLoading();

	void showGames(int error, List<GameDownloadEntity> games, List<FeaturedItem> featuredItems);

	boolean isLoaded();

	void finishLoadMore();

	void showLoading();

	void clearGameList();

	void showError(int err);

	void refreshGameItem(GameDownloadEntity entity);

}
