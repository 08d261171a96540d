/*
 * Callbacks the presenter uses to drive the detail screen: loading and error states, the item
 * list, and whether it has been shown.
 */
package com.quasavex.wing.mvp.main.game.detail;

import com.quasavex.tools.mvp.Presenter;

import java.util.ArrayList;

/**
 * 游戏详情
 */
public interface GameDetailView extends Presenter<GameDetailPresenter> {
	void showItems(ArrayList<Object> items);

	void showLoading();

	void hideLoading();

	boolean isListShown();

	void showLoadError();

	void refreshList();
}
