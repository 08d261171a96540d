/*
 * Fetches keyword suggestions for the search screen and returns them to a view that it holds
 * weakly. The sort type decides the endpoint: 0 sends the query to the media keyword request, and
 * any other value sends it to the game request. Each request asks for at most 15 results. When no
 * network is available, nothing is sent and the view gets no callback. Results and errors reach
 * the view only while isPresenterAlive reports it is still there.
 */
package com.quasavex.wing.mvp.search.main;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.SearchKeyword;
import com.quasavex.network.api.common.request.GameKeywordSearchRequest;
import com.quasavex.network.api.common.request.MediaKeywordRequest;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkUtils;

import java.util.ArrayList;

public class SearchPresenter extends WeakPresenterRef<SearchView> {

  /**
   * 0 means movies and any other value means games; SearchActivity sets it from its category.
   */
  private int sortType;

  public SearchPresenter(Context context, SearchView presenter) {
    super(context, presenter);
  }

  public void setSortType(int type) {
    this.sortType = type;
  }

  public void search(final String keyword) {
    // An empty keyword returns at once and sends no request.
    if (TextUtils.isEmpty(keyword)) {
      return;
    }
    if (sortType == 0) {
      searchMovies(keyword);
    } else {
      searchGames(keyword);
    }
  }

  private void searchGames(final String keyword) {
    if (NetworkUtils.isNetworkAvailable(appContext)) {
      ApiClient.getInstance(appContext).createRequest(GameKeywordSearchRequest.class)
          .setKeyword(keyword)
          .setLimit("15")
          .setCallback(new ResultListener<ArrayList<SearchKeyword>>() {
            @Override public void onResult(ArrayList<SearchKeyword> result) {
              // Game items get the query as their label and are marked disabled. SearchActivity
              // reads that flag to route a tapped suggestion to game search.
              for (SearchKeyword item : result) {
                item.setLabel(keyword);
                item.setEnabled(false);
              }
              if (isPresenterAlive()) presenterRef.get().showFilteredResults(result);
            }
          })
          .setErrorCallback(new ErrorListener() {
            @Override public void onError(Exception e) {
              // Game failures reach showError and movie failures reach showEmpty.
              if (isPresenterAlive()) presenterRef.get().showError();
            }
          })
          .execute();
    }
  }

  private void searchMovies(final String keyword) {
    if (NetworkUtils.isNetworkAvailable(appContext)) {
      ApiClient.getInstance(appContext).createRequest(MediaKeywordRequest.class)
          .setKeyword(keyword)
          .setLimit("15")
          .setCallback(new ResultListener<ArrayList<SearchKeyword>>() {
            @Override public void onResult(ArrayList<SearchKeyword> result) {
              // Movie items only get their label; their enabled flag is left unchanged.
              for (SearchKeyword item : result) {
                item.setLabel(keyword);
              }
              if (isPresenterAlive()) presenterRef.get().showResults(result);
            }
          })
          .setErrorCallback(new ErrorListener() {
            @Override public void onError(Exception e) {
              if (isPresenterAlive()) presenterRef.get().showEmpty();
            }
          })
          .execute();
    }
  }

}
