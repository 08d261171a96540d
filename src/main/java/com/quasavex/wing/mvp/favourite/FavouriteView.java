package com.quasavex.wing.mvp.favourite;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.mvp.Presenter;

import java.util.List;

/**
 * Contract FavouritePresenter calls back on. isListShown must report whether a list has been
 * shown.
 */
public interface FavouriteView extends Presenter<FavouritePresenter> {

    void showListAfterDelete(List<Movie> movieList);

    void showList(List<Movie> movieList);

    void setEditMode(boolean isEditMode);

    void setAllSelected(boolean isAllSelect);

    boolean isListShown();

    void showDeleteFailed();

    void hideLoading();

    void showLoading();

    void finishRefresh();

    void showError();
}
