/*
 * Callbacks HistoryPresenter uses to drive the history screen: loading and error states, list
 * content after a load or delete, and edit and select-all state.
 */
package com.quasavex.wing.mvp.history;

import com.quasavex.tools.mvp.Presenter;

import java.util.List;

public interface HistoryView extends Presenter<HistoryPresenter> {

  boolean isListShown();

  void showDeleteFailed();

  void onDeleteSucceeded(List<Object> historiesModel);

  void hideLoading();

  void showLoading();

  void finishRefresh();

  void showNetworkError();

  void onHistoryLoaded(List<Object> historiesModel);

  void setEditMode(boolean edit);

  void setSelectAll(boolean check);
}
