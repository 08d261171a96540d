/*
 * The screen operations SearchPresenter calls: the hot-word list and its failure, the loading
 * state, direct search results, and the fallback that pairs a keyword having no matches with
 * recommended games, or their error.
 */
package com.quasavex.wing.mvp.search.result;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.pojo.HotWord;
import com.quasavex.tools.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchView
 */
public interface SearchView extends Presenter<SearchPresenter> {

  /**
   * 显示热词列表
   * @param list 热词列表
   */
  void showHotList(List<HotWord> list);

  /**
   * 显示热词列表失败
   */
  void showHotListError();

  /**
   * 显示进度
   */
  void showLoading();

  /**
   * 显示游戏的搜索结果
   * @param movies 搜索到的游戏
   * @param keyword 关键字
   */
  void showResults(List<GameDownloadEntity> movies, String keyword);

  void showResultsError();

  /**
   * Called with the keyword that found nothing and the recommended games, which may be empty.
   */
  void showGameResults(String keyword, ArrayList<GameDownloadEntity> results);

  void showGameError(String keyword);
}
