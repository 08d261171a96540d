/*
 * Callbacks GamePresenter uses to show loading and the category list on screen.
 */
package com.quasavex.wing.mvp.main.game.game;

import com.quasavex.tools.mvp.Presenter;

public interface GameView extends Presenter<GamePresenter> {

    void showCategoryList();

    void hideLoading();

    void showLoading();

    boolean isCategoryListShown();
}
