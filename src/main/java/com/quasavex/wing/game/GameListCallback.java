package com.quasavex.wing.game;

import android.view.View;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.adapter.CarouselAdapter;
import com.quasavex.wing.model.GameList;
import com.quasavex.wing.utils.JsonUtils;

import java.util.ArrayList;

/**
 * Answer of one page of a category's games: fills the list (page 1 replaces it) and, on the
 * featured page ("0"), builds the poster carousel from the first games once.
 */
final class GameListCallback implements ICallBack {
	private static final int CAROUSEL_SIZE = 5;

	private final GamesSubFragment fragment;

	GameListCallback(GamesSubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
		fragment.hideLoading();
		fragment.isLoading = false;
		if (fragment.pullToRefreshList != null) {
			fragment.pullToRefreshList.onRefreshComplete();
		}
		GameList list = isSuccess && response != null ? JsonUtils.parseGameList(response) : null;
		if (list == null || list.games == null) {
			fragment.showRequestFailed();
			return;
		}
		fragment.requestFailLayout.setVisibility(View.GONE);
		if (fragment.page <= 1) {
			fragment.games.clear();
		}
		fragment.games.addAll(list.games);

		if ("0".equals(fragment.categoryId)
				&& (fragment.carouselItems == null || fragment.carouselItems.isEmpty())
				&& !list.games.isEmpty()) {
			fragment.carouselItems = new ArrayList(list.games.subList(0, Math.min(CAROUSEL_SIZE, list.games.size())));
			fragment.adapter = new CarouselAdapter(fragment.createPosterViews(fragment.carouselItems));
			fragment.carouselPager.setAdapter(fragment.adapter);
			fragment.carouselPager.addOnPageChangeListener(fragment);
			fragment.onPageSelected(0);
			fragment.carouselPager.startAutoScroll();
		}

		if (fragment.gameListAdapter == null || fragment.listView.getAdapter() == null) {
			fragment.gameListAdapter = new GameDetailAdapter(fragment.games, fragment.mainActivity, fragment.uiHandler);
			fragment.listView.setAdapter(fragment.gameListAdapter);
		} else {
			fragment.gameListAdapter.notifyDataSetChanged();
		}
	}
}
