/*
 * Runs the network calls for game search and reports each outcome to a SearchView, reaching it
 * through presenterRef only after isPresenterAlive() says it is still there. loadHotList fetches
 * hot words and tracks its own progress in idle. searchGames asks for the first page of matches.
 * When that request returns nothing, loadRecommended fetches suggested games instead. When it
 * fails, the last suggestions kept in cachedGames are reused if there are any. Every path first
 * checks connectivity and reports an error straight away, without a request, when offline.
 */
package com.quasavex.wing.mvp.search.result;

import android.content.Context;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.HotWord;
import com.quasavex.network.api.common.request.GameHotwordRequest;
import com.quasavex.network.api.common.request.GuessLikeGameRequest;
import com.quasavex.network.api.common.request.SearchGameRequest;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkUtils;

import java.util.ArrayList;

/**
 * 搜索的Presenter
 */
public class SearchPresenter extends WeakPresenterRef<SearchView> {

  /**
   * Tracks only the hot-list request; searches and recommendations never change it.
   */
  private boolean idle = true;

  public SearchPresenter(Context context, SearchView view) {
    super(context, view);
  }

  /**
   * 界面是否空闲
   */
  public boolean isIdle() {
    return idle;
  }

  /**
   * 加载热词的列表
   */
  public void loadHotList() {
    // Offline: the error is reported at once, no request is made, and idle stays true.
    if (!NetworkUtils.isNetworkAvailable(appContext)) {
      if (isPresenterAlive()) {
        presenterRef.get().showHotListError();
      }
    } else {
      if (isPresenterAlive()) {
        presenterRef.get().showLoading();
      }
      // Set before the request starts, so isIdle reports a load in flight until one of the
      // callbacks resets it.
      idle = false;
      ApiClient.getInstance(appContext)
              .createRequest(GameHotwordRequest.class)
              .setCallback(new ResultListener<ArrayList<HotWord>>() {
                @Override
                public void onResult(ArrayList<HotWord> results) {
                  if (isPresenterAlive()) {
                    presenterRef.get().showHotList(results);
                  }
                  // Reset after the view update in both callbacks, whether or not the view is
                  // still alive.
                  idle = true;
                }
              })
              .setErrorCallback(new ErrorListener() {
                @Override
                public void onError(Exception e) {
                  if (isPresenterAlive()) {
                    presenterRef.get().showHotListError();
                  }
                  idle = true;
                }
              })
              .execute();
    }
  }


  /**
   * Last successful recommendation list, kept across searches; null until loadRecommended first
   * succeeds.
   */
  private ArrayList<GameDownloadEntity> cachedGames = null;

  /**
   * 搜索用的
   *
   * @param keyword 关键字
   */
  public void searchGames(final String keyword) {
    if (!NetworkUtils.isNetworkAvailable(appContext)) {
      if (isPresenterAlive()) {
        presenterRef.get().showResultsError();
      }
    } else {
      if (isPresenterAlive()) {
        presenterRef.get().showLoading();
      }
      // Only page "0" is requested; there is no paging beyond the first page.
      ApiClient.getInstance(appContext)
              .createRequest(SearchGameRequest.class)
              .setKeyword(keyword)
              .setPage("0")
              .setCallback(new ResultListener<ArrayList<GameDownloadEntity>>() {
                @Override
                public void onResult(ArrayList<GameDownloadEntity> results) {
                  // An empty reply counts as no match and leads to recommendations instead of an
                  // empty list.
                  if (CollectionUtils.isEmpty(results)) {
                    loadRecommended(keyword);
                  } else {
                    if (isPresenterAlive()) {
                      presenterRef.get().showResults(results, keyword);
                    }
                  }
                }
              })
              .setErrorCallback(new ErrorListener() {
                @Override
                public void onError(Exception e) {
                  if (isPresenterAlive()) {
                    // Example: a first search fails with nothing cached, so recommendations are
                    // fetched and stored; if a later search fails, those stored games are shown at
                    // once with no new request.
                    if (CollectionUtils.isEmpty(cachedGames)) {
                      loadRecommended(keyword);
                    } else {
                      presenterRef.get().showGameResults(keyword, cachedGames);
                    }
                  }
                }
              })
              .execute();
    }
  }

  /**
   * 加载推荐游戏
   *
   * @param keyword 关键字
   */
  private void loadRecommended(final String keyword) {
    if (!NetworkUtils.isNetworkAvailable(appContext)) {
      if (isPresenterAlive()) {
        presenterRef.get().showGameError(keyword);
      }
    } else {
      if (isPresenterAlive()) {
        presenterRef.get().showLoading();
      }
      // Asks for a limit of "6" suggested games.
      ApiClient.getInstance(appContext)
              .createRequest(GuessLikeGameRequest.class)
              .setLimit("6")
              .setCallback(new ResultListener<ArrayList<GameDownloadEntity>>() {
                @Override
                public void onResult(ArrayList<GameDownloadEntity> results) {
                  // Stored before the view check, so a reply that arrives after the view is gone
                  // still fills the cache for later failures.
                  cachedGames = results;
                  if (isPresenterAlive()) {
                    presenterRef.get().showGameResults(keyword, cachedGames);
                  }
                }
              })
              .setErrorCallback(new ErrorListener() {
                @Override
                public void onError(Exception e) {
                  if (isPresenterAlive()) {
                    presenterRef.get().showGameError(keyword);
                  }
                }
              })
              .execute();
    }
  }
}
