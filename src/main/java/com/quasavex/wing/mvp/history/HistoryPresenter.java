/*
 * Loads the signed-in user's watch history from the server, groups it by date for HistoryView, and
 * handles edit mode, selection and deletion. Request callbacks and network broadcasts post
 * messages to a Handler, whose handleMessage updates the shared movies list and counters before
 * calling the view. The idle flag lets only one fetch or delete run at a time; the handler clears
 * it on success and the error callbacks clear it on failure. The constructor registers on the
 * event bus and destroy unregisters it, while resume and stopListening add and remove the network
 * receiver.
 */
package com.quasavex.wing.mvp.history;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.common.eventbus.Subscribe;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.history.util.HistoryUtils;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.request.DeleteMediumHistoryRequest;
import com.quasavex.network.api.common.request.GetUserHistoryMediaRequest;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.pvrauth2.event.EventBusProvider;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class HistoryPresenter extends WeakPresenterRef<HistoryView> {

  protected EventBusManager eventBus;
  protected int selectedCount = 0;
  /**
   * allSelected is true when every movie is selected; idle is false while a fetch or delete is in
   * flight.
   */
  protected boolean selectAllState = false, allSelected = false, idle = true;
  /**
   * Flat list of the last loaded entries. It is null until the first load succeeds, which getCount
   * treats as zero.
   */
  protected List<HistoryModel> movies = null;
  protected NetworkListener networkListener = null;

    /**
     * Built with no looper argument, so it handles messages on the thread that creates the
     * presenter, the activity's main thread, and every view call below runs there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // history list loaded
                case 16392:

                    idle = true;

                    // Replaces the whole list. The date split uses the two localized labels for
                    // today and for earlier entries.
                    movies = (List<HistoryModel>) msg.obj;
                    List<Object> historiesModel =
                            HistoryUtils.splitByDate(
                                    appContext.getResources().getString(R.string.history_movies_today),
                                    appContext.getResources().getString(R.string.history_movies_early),
                                    movies);
                    if (isPresenterAlive()) {
                        presenterRef.get().hideLoading();
                        presenterRef.get().onHistoryLoaded(historiesModel);
                    }

                    break;
                // selected histories deleted
                case 16393:

                    // With everything selected the list is emptied outright; otherwise only items
                    // whose selected flag is set are removed. Edit mode, select-all and the count
                    // are then reset, and the remaining items are regrouped.
                    if (allSelected) {
                        movies.clear();
                    } else {
                        HistoryUtils.removeSelected(movies);
                    }

                    selectAllState = false;
                    allSelected = false;
                    selectedCount = 0;

                    idle = true;

                    List<Object> historiesModel1 =
                            HistoryUtils.splitByDate(
                                    appContext.getResources().getString(R.string.history_movies_today),
                                    appContext.getResources().getString(R.string.history_movies_early),
                                    movies);

                    if (isPresenterAlive()) {
                        presenterRef.get().hideLoading();
                        presenterRef.get().onDeleteSucceeded(historiesModel1);
                    }

                    break;

                // network state changed
                case 12291:

                    Logger.debug("网络状态变化：" + msg.arg1);
                    // arg1 carries the network state sent by NetworkListener.
                    onNetworkChanged(msg.arg1);

                    break;
                // Sent by scheduleTimeout to close the pull-to-refresh header after a failed
                // retry.
                case 16400:
                    if (isPresenterAlive()) {
                        presenterRef.get().finishRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

  public HistoryPresenter(Context appContext, HistoryView presenterRef) {
    super(appContext, presenterRef);
    initialize();
  }

  public void initialize() {
    eventBus = EventBusProvider.getInstance();
    // destroy must be called to undo this registration. With no network at start, the view is told
    // straight away, before any load is tried.
    eventBus.register(this);
    if (!NetworkUtils.isNetworkAvailable(appContext) && isPresenterAlive()) {
      presenterRef.get().hideLoading();
      presenterRef.get().showNetworkError();
    }
  }

  @Subscribe public void onNewEvent(ResultCode resultCode) {
    // Only this result code triggers a reload; other codes are ignored.
    if (resultCode.getCode() == 1026) {
      Logger.debug("#########refresh history");
      if (isPresenterAlive()) {
        refresh();
      }
    }
  }

  public int getCount() {
    return movies == null ? 0 : movies.size();
  }

  public int getSelectedCount() {
    return selectedCount;
  }

  public void toggleSelectAll() {
    allSelected = !allSelected;
    // Needs movies to be loaded. Every item is set the same way, so the count jumps straight to
    // the list size or to zero: with 4 items, selecting all gives 4.
    for (HistoryModel item : movies) {
      item.setSelected(allSelected);
    }
    selectedCount = allSelected ? movies.size() : 0;
    if (isPresenterAlive()) {
      presenterRef.get().setSelectAll(allSelected);
    }
  }

  public void toggleEditMode() {
    if (movies == null || movies.isEmpty()) {
      return;
    }
    // selectAllState holds the edit-mode flag. Entering or leaving edit mode clears the counters
    // and each item's selected flag.
    selectAllState = !selectAllState;
    for (HistoryModel item : movies) {
      item.setEditing(selectAllState);
      item.setSelected(false);
    }
    if (isPresenterAlive()) {
      presenterRef.get().setEditMode(selectAllState);
    }
    allSelected = false;
    selectedCount = 0;
  }

  public void onMovieChecked(HistoryModel item) {
    // Keeps selectedCount and allSelected in step one item at a time. With 3 movies and 2
    // selected, checking the third makes the count 3, which equals the size and turns select-all
    // on. Unchecking any one then gives 2 and turns it off.
    if (item.isSelected()) {
      selectedCount = selectedCount + 1;
      if (selectedCount == movies.size() && !allSelected) {
        allSelected = true;
        if (isPresenterAlive()) {
          presenterRef.get().setSelectAll(allSelected);
        }
      }
    } else {
      selectedCount = selectedCount - 1;
      if (allSelected) {
        allSelected = false;
        if (isPresenterAlive()) {
          presenterRef.get().setSelectAll(allSelected);
        }
      }
    }
  }

  public void stopListening() {
    unregisterNetwork();
  }

  public void resume() {
    // Registering does nothing when the receiver is already set. The settings flag forces one
    // refresh and is then cleared, so later resumes skip it.
    registerNetwork();
    boolean update =
            DatabaseManager.getSettingDao(appContext)
                    .getBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", false);
        if (update) {
            refresh();
            DatabaseManager.getSettingDao(appContext)
                    .putBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", false);
        }
  }

  public void scheduleTimeout() {
    // 500 ms later the handler calls finishRefresh.
    handler.sendEmptyMessageDelayed(16400, 500L);
  }

  public void refresh() {
    // Ignored while a fetch or delete runs. The loading page shows only when no list is on screen
    // yet, so a pull-to-refresh keeps the current list visible.
    if (idle) {
      idle = false;
      fetchHistory();
      if(isPresenterAlive()) {
        if (!presenterRef.get().isListShown()) {
          presenterRef.get().showLoading();
        }
      }
    }
  }

  public void deleteSelected() {

    if (idle) {
      // Unlike refresh, deletion always shows the loading view.
      idle = false;
      deleteOnServer();
      if(isPresenterAlive()){
        presenterRef.get().showLoading();
      }
    }
  }

  private void registerNetwork() {
    if (networkListener == null) {
      // The receiver reports to handler. Nulling it on unregister lets the next resume register a
      // fresh one.
      networkListener = new NetworkListener(handler);
      appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
    }
  }

  private void unregisterNetwork() {
    if (networkListener != null) {
      appContext.unregisterReceiver(networkListener);
      networkListener = null;
    }
  }

    // 从服务器端获取当前用户观看历史
    private void fetchHistory() {
        // On success the list is posted to the handler; on failure the callback clears idle and
        // shows the network error itself.
        ApiClient.getInstance(appContext).createRequest(GetUserHistoryMediaRequest.class)
                .setPage("0")
                .setCallback(
                        new ResultListener<ArrayList<HistoryModel>>() {
                            @Override
                            public void onResult(ArrayList<HistoryModel> result) {
                                Message msg = Message.obtain();
                                msg.what = 16392;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        })
                .setErrorCallback(
                        new ErrorListener() {
                            @Override
                            public void onError(Exception e) {
                                idle = true;
                                Logger.debug("GetCategories12 failed= " + e.toString());
                                if (isPresenterAlive()) {
                                    presenterRef.get().hideLoading();
                                    presenterRef.get().showNetworkError();
                                }
                            }
                        })
                .execute();
    }

    private void deleteOnServer() {


        // This must run before the handler's delete case resets allSelected. With everything
        // selected, one fixed id string is sent instead of the ids joined from movies, and on
        // success the handler clears movies rather than filtering it.
        String ids = allSelected ? "0" : HistoryUtils.joinIds(movies);
        ApiClient.getInstance(appContext).createRequest(DeleteMediumHistoryRequest.class)
                .setMediumId(ids)
                .setCallback(
                        new ResultListener<Void>() {
                            @Override public void onResult(Void result) {
                                Message msg = Message.obtain();
                                msg.what = 16393;
                                handler.sendMessage(msg);
                            }
                        })
                .setErrorCallback(
                        new ErrorListener() {
                            @Override public void onError(Exception e) {
                                idle = true;
                                if (isPresenterAlive()) {
                                    presenterRef.get().hideLoading();
                                    presenterRef.get().showDeleteFailed();
                                }
                            }
                        })
                .execute();
    }

  private void onNetworkChanged(int state) {
    // States 1 and 2 reload when no list has been shown yet; any other state shows the network
    // error in that case. Once a list is on screen, changes are ignored.
    switch (state) {
      case 1:
      case 2:
        if (isPresenterAlive()) {
          if (!presenterRef.get().isListShown()) {
            refresh();
          }
        }
        break;
      default:
        if (isPresenterAlive()) {
          if (!presenterRef.get().isListShown()) {
            presenterRef.get().showNetworkError();
          }
        }
    }
  }

    public void destroy() {
        // Pairs with the register call in initialize.
        eventBus.unregister(this);
    }
}
