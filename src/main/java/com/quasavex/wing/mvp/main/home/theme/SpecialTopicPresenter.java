/*
 * Fetches a special topic's media page by page and reports each result to a weakly held
 * SpecialTopicView. pageIndex is the next page to request and advances only after a success, so a
 * failed page is retried with the same number. The loading flag is true while no request is in
 * flight, and it gates loadNextPage. The Handler is also handed to the NetworkListener and runs
 * delayed load-more finishes.
 */
package com.quasavex.wing.mvp.main.home.theme;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.ThemeBlock;
import com.quasavex.network.api.common.request.GetThemeMediaRequest;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;

public class SpecialTopicPresenter extends WeakPresenterRef<SpecialTopicView> {
  private int pageIndex = 1;
  private String specialPageId = null;
  private boolean loading = true;
  private NetworkListener networkListener = null;

  public SpecialTopicPresenter(Context appContext, String specialPageId,
      SpecialTopicView specialTopicListActivity) {
    super(appContext, specialTopicListActivity);
    this.specialPageId = specialPageId;
    loadData();
  }

  /**
   * With no network it hides the loading view and reports a page-1 error; with a network it does
   * nothing, and the first request comes from loadNextPage.
   */
  public void loadData() {
    if (!NetworkUtils.isNetworkAvailable(appContext)) {
      if (isPresenterAlive()) {
        presenterRef.get().hideLoading();
        presenterRef.get().onLoadError(pageIndex);
      }
    }
  }

  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // arg1 carries a state that dispatchLoadResult turns into a retry or an error page.
        case 12291: {
          Logger.debug("" + msg.arg1);
          dispatchLoadResult(msg.arg1);
          break;
        }
        // Posted by scheduleLoadFinished 500 ms later, so the footer message stays visible before
        // the load-more ends.
        case 16399: {
          if (isPresenterAlive()) {
            presenterRef.get().finishLoadMore();
          }
          break;
        }
        default:
          break;
      }
    }
  };

  public void onPause() {
    unregisterNetworkListener();
  }

  public void onResume() {
    registerNetworkListener();
  }

  public void scheduleLoadFinished() {
    handler.sendEmptyMessageDelayed(16399, 500L);
  }

  /**
   * Drops the call while a request is in flight, and both callbacks set loading back to true; the
   * spinner is shown only for page 1, because later pages use the footer.
   */
  public void loadNextPage() {
    if (loading) {
      loading = false;
      requestTopics();
      if (isPresenterAlive()) {
        if (pageIndex == 1) {
          presenterRef.get().showLoading();
        }
      }
    }
  }

  private void registerNetworkListener() {
    // The null check avoids registering twice, and unregister clears the field so the next
    // onResume registers a new receiver.
    if (networkListener == null) {
      networkListener = new NetworkListener(handler);
      appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
    }
  }

  private void unregisterNetworkListener() {
    if (networkListener != null) {
      appContext.unregisterReceiver(networkListener);
      networkListener = null;
    }
  }

  private void requestTopics() {
    // Requests up to 12 items of page pageIndex, for example page "2" with limit "12".
    ApiClient.getInstance(appContext)
        .createRequest(GetThemeMediaRequest.class)
        .setThemeId(specialPageId)
        .setPage("" + pageIndex)
        .setLimit("12")
        .setCallback(new ResultListener<ThemeBlock>() {
          @Override public void onResult(ThemeBlock themeBlock) {
            loading = true;

            if (isPresenterAlive()) {
              presenterRef.get().hideLoading();
              presenterRef.get().onLoadSuccess(pageIndex, themeBlock);
              pageIndex++;
            }
          }
        })
        .setErrorCallback(new ErrorListener() {
          // pageIndex is left unchanged, so the next loadNextPage repeats the same page.
          @Override public void onError(Exception error) {
            Logger.error("load ThemeMedia --- MESSAGE:" + ErrorMessageHelper.getInstance(appContext)
                .getErrorMessage(error));
            loading = true;

            if (isPresenterAlive()) {
              presenterRef.get().hideLoading();
              presenterRef.get().onLoadError(pageIndex);
            }
          }
        })
        .execute();
  }

  // states 1 and 2 retry the first page, any other state shows the error page
  private void dispatchLoadResult(int state) {
    // Both branches act only while pageIndex is 1, that is before any page has succeeded; after
    // that these states are ignored.
    switch (state) {
      case 1:
      case 2:
        if (isPresenterAlive() && pageIndex == 1) {
          loadNextPage();
        }
        break;
      default:
        if (isPresenterAlive() && pageIndex == 1) {
          presenterRef.get().onLoadError(pageIndex);
        }
        break;
    }
  }
}
