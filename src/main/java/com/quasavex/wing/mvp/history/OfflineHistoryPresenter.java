/*
 * Runs the same screen from local storage. refresh starts a QueryHistoryThread and deleteSelected
 * a SaveHistoryThread, both given the parent's handler, so their results go through the same load
 * and delete cases there. No network receiver is registered, so stopListening does nothing and
 * every resume reloads.
 */
package com.quasavex.wing.mvp.history;

import android.content.Context;

import com.quasavex.history.task.QueryHistoryThread;
import com.quasavex.history.task.SaveHistoryThread;

public class OfflineHistoryPresenter extends HistoryPresenter {

  public OfflineHistoryPresenter(Context appContext, HistoryView presenterRef) {
    super(appContext, presenterRef);
  }

  @Override public void stopListening() {

  }

  @Override public void resume() {
    refresh();
  }

  @Override public void refresh() {
    if(idle) {
      idle = false;
      new QueryHistoryThread(appContext, handler).start();
      if (isPresenterAlive()) {
        if (!presenterRef.get().isListShown()) {
          presenterRef.get().showLoading();
        }
      }
    }
  }

  @Override public void deleteSelected() {
    if (idle) {
      idle = false;
      new SaveHistoryThread(appContext, handler, allSelected, movies).start();
      if (isPresenterAlive()) {
        presenterRef.get().showLoading();
      }
    }
  }
}
