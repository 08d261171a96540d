/*
 * Runs the search screen: the title opens a popup that switches between the movie category (0) and
 * the game category, and each switch swaps the fragment and the presenter's sort type. Typing in
 * the search box asks the presenter for keyword suggestions, which are then filtered locally and
 * shown in a list laid over the fragment container. A search is committed from the keyboard or by
 * tapping a suggestion, which saves it to history and forwards it to the movie or game listener.
 * Four fields work together across these callbacks: category, allItems, keywordSubmitted and
 * suppressTextChange.
 */
package com.quasavex.wing.mvp.search.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.SearchKeyword;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.view.WrapperLayout;
import com.quasavex.tools.util.EmptyChecker;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.search.SearchHelper;
import com.quasavex.wing.mvp.search.movie.SearchFragment;
import com.quasavex.wing.mvp.search.result.GameSearchFragment;
import com.quasavex.wing.mvp.search.main.items.KeywordMuchAdapter;
import com.quasavex.wing.widget.SearchPopup;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.multitype.DividerItemDecoration;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements
    TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
    SearchItemClickListener, SearchInputListener, SearchView {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_main);
    category = getIntent().getIntExtra("item_which", 0); //默认查询影片搜索结果
    initViews();
    // The presenter is created only here. The popup listener calls getPresenter() only when a type
    // is picked, which is after this has run.
    initPresenter();
  }

  private void initViews() {
    setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b,
        R.string.activity_bottom_navigation_bar_title_movie,
        TitleBarType.TYPE_SEARCH);
    // The popup is built before the views are looked up; it reads only category here, and
    // titleView and the presenter only later, in its callbacks.
    initPopup();
    multiTypeView = (PicoMultiTypeView) findViewById(R.id.search_Keyword_multi_type_view);
    contentView = (ViewGroup) findViewById(R.id.search_content);
    // SearchKeyword suggestions are drawn by KeywordMuchAdapter, which is given this activity, the
    // implementer of onKeywordClick.
    multiTypeView.getAdapter().register(SearchKeyword.class, new KeywordMuchAdapter(getBaseContext(), this));
    multiTypeView.addItemDecoration(new DividerItemDecoration(getBaseContext(), 1));
    titleView.setOnClickListener(this);
    searchEditText.addTextChangedListener(this);
    searchEditText.setOnEditorActionListener(this);
    titleView.setText(category == CATEGORY_MOVIE ? R.string.activity_bottom_navigation_bar_title_movie
        : R.string.activity_bottom_navigation_bar_title_game);
    // The first fragment follows the category from the intent, so a launch with a non-zero value
    // opens straight onto game search.
    switchFragment(category == CATEGORY_MOVIE ? SearchFragment.class : GameSearchFragment.class);
  }

  private SearchPopup sortPopup;

  private void initPopup() {
    sortPopup = new SearchPopup(this);
    sortPopup.setAnimationStyle(R.style.popup_anim_style);
    sortPopup.setListener(new SearchPopup.OnSearchTypeListener() {
      @Override public void onTypeSelected(int type) {
        // Setting the presenter's sort type first makes later lookups hit the endpoint for the
        // newly chosen category.
        getPresenter().setSortType(type);
        category = type;
        titleView.setText(type == CATEGORY_MOVIE ? R.string.activity_bottom_navigation_bar_title_movie
            : R.string.activity_bottom_navigation_bar_title_game);
        switchFragment(type == CATEGORY_MOVIE ? SearchFragment.class : GameSearchFragment.class);
      }
    });
    sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        titleView.setBackgroundResource(R.mipmap.movies_main_sort_stop);
      }
    });
    // Marks the launch category as selected in the popup.
    sortPopup.updateSelection(category);
  }

  private void initPresenter() {
    presenter = new SearchPresenter(this, this);
    getPresenter().setSortType(category);
  }

  private SearchPresenter presenter;
  private PicoMultiTypeView multiTypeView;
  private ViewGroup contentView;
  private int category;
  private Fragment currentFragment;

  /**
   * SearchHelper returns the fragment that is now current. The fragment then gets this activity as
   * its listener, through a method that differs for movie and game fragments.
   */
  private void switchFragment(Class<? extends Fragment> fragmentClass) {
    currentFragment = SearchHelper.switchFragment(getSupportFragmentManager(), R.id.search_content,
        currentFragment, fragmentClass, null, false);
    if (currentFragment instanceof SearchFragment) {
      ((SearchFragment) currentFragment).setParentListener(this);
    } else if (currentFragment instanceof GameSearchFragment) {
      ((GameSearchFragment) currentFragment).setListener(this);
    }
  }

  /**
   * Latest suggestion list from the presenter. Each response replaces it, and it is emptied when a
   * new lookup starts.
   */
  private ArrayList<SearchKeyword> allItems;
  /**
   * True once a search is committed. While set, late suggestion responses can't reopen the list,
   * and a new lookup from onTextChanged resets it.
   */
  private boolean keywordSubmitted = false;

  /**
   * 过滤 items
   *
   * @return 与输入匹配的 items，没有输入或没有 items 时为 null
   */
  private List<SearchKeyword> filterItems() {
    // Matching ignores case and checks substrings. Typing "ab" matches a keyword "xAby", and each
    // match gets the typed text as its label.
    String keyword = searchEditText.getText().toString();
    List<SearchKeyword> list = null;
    if (!TextUtils.isEmpty(keyword) && !CollectionUtils.isEmpty(allItems)) {
      list = new ArrayList<>();
      for (SearchKeyword item : allItems) {
        if (item.getKeyword().toUpperCase().contains(keyword.toUpperCase())) {
          item.setLabel(keyword);
          list.add(item);
        }
      }
    }
    return list;
  }

  public SearchPresenter getPresenter() {
    return presenter;
  }

  /**
   * Set by setKeyword so that the setText it makes skips the lookup. onTextChanged always resets
   * it to false at its end.
   */
  private boolean suppressTextChange = false;

  @Override public void onClick(View v) {
    super.onClick(v);

    switch (v.getId()) {
      case R.id.title_tv:
        // Tapping the title while the popup is already open does nothing.
        if (sortPopup == null || sortPopup.isShowing()) {
          break;
        }
        sortPopup.showAsDropDown(titleView);

        break;
      default:
        break;
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    String text = s.toString();
    // Clearing the box tells the listener for the current category that its history is cleared,
    // and shows the fragment again. This branch is tested before suppressTextChange, so it runs
    // even for programmatic text.
    if (TextUtils.isEmpty(text)) {
      if (category == CATEGORY_MOVIE) {
        if (movieListener != null) {
          movieListener.onMovieHistoryCleared();
        }
      } else {
        if (gameListener != null) {
          gameListener.onGameHistoryCleared();
        }
      }
      this.multiTypeView.setVisibility(View.GONE);
      contentView.setVisibility(View.VISIBLE);
    } else if (suppressTextChange) {
      // text was set programmatically, no keyword lookup
    } else {
      // A lookup is sent only when the change starts at index 0 and replaces nothing, such as the
      // first character typed into an empty box. For example, typing "a" then "b" sends one
      // request for "a", and "ab" (start 1) only filters the list already received.
      if (start == 0 && before == 0) {
        if (!CollectionUtils.isEmpty(allItems)) {
          allItems.clear();
        }
        keywordSubmitted = false;
        // EmptyChecker.isIllegalString decides whether the query is the whole text or only its
        // first character.
        if (EmptyChecker.isIllegalString(text)) {
          getPresenter().search(text);
        } else {
          getPresenter().search(text.substring(0, 1));
        }
      }
      // Runs on every change that isn't suppressed. If a response hasn't arrived yet, allItems is
      // empty, so the list is hidden until showResults or showFilteredResults filters it again.
      List<SearchKeyword> list = filterItems();
      if (!CollectionUtils.isEmpty(list)) {
        contentView.setVisibility(View.GONE);
        this.multiTypeView.setVisibility(View.VISIBLE);
        multiTypeView.setContents(list);
      } else {
        this.multiTypeView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        multiTypeView.clearContents();
      }
    }
    suppressTextChange = false;
  }

  @Override public void afterTextChanged(Editable s) {

  }

  private static final int CATEGORY_MOVIE = 0;

  private MovieSearchListener movieListener;
  private GameSearchListener gameListener;

  public interface MovieSearchListener {
    void onMovieSearch(String keyword);

    void onMovieHistoryCleared();
  }

  public interface GameSearchListener {
    void onGameSearch(String keyword);

    void onGameHistoryCleared();
  }

  public void setMovieListener(MovieSearchListener movieListener) {
    this.movieListener = movieListener;
  }

  public void setGameListener(GameSearchListener gameListener) {
    this.gameListener = gameListener;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = true;
    switch (actionId) {
      // Only the keyboard search action is handled; returning false for other actions leaves them
      // to the default handling.
      case EditorInfo.IME_ACTION_SEARCH:
        searchEditText.clearFocus();
        WrapperLayout.hideKeyboard(searchEditText);
        String keyword = v.getText().toString();
        // Blank or whitespace-only input shows a hint toast instead of searching.
        if (TextUtils.isEmpty(keyword) || keyword.trim().isEmpty()) {
          ToastUtils.showToast(this, R.string.search_toast_tips);
        } else {
          keywordSubmitted = true;
          if (category == CATEGORY_MOVIE) {
            // The title and box stay disabled until enableInput is called, which stops a category
            // switch or new typing while a search runs. Movies notify the listener before saving
            // history, and games save history first.
            titleView.setEnabled(false);
            searchEditText.setEnabled(false);
            contentView.setVisibility(View.VISIBLE);
            multiTypeView.setVisibility(View.GONE);
            if (movieListener != null) {
              movieListener.onMovieSearch(keyword);
            }
            SearchHelper.addMoviesHistory(getBaseContext(), keyword);
          } else {
            titleView.setEnabled(false);
            searchEditText.setEnabled(false);
            contentView.setVisibility(View.VISIBLE);
            multiTypeView.setVisibility(View.GONE);
            SearchHelper.addGamesHistory(getBaseContext(), keyword);
            if (gameListener != null) {
              gameListener.onGameSearch(keyword);
            }
          }
        }
        break;
      default:
        handled = false;
        break;
    }
    return handled;
  }

  @Override public void enableInput() {
    titleView.setEnabled(true);
    searchEditText.setEnabled(true);
  }

  @Override public void setKeyword(String text) {
    // Raising the flag before setText keeps the resulting onTextChanged from sending a lookup. The
    // input is then locked the same way as a submitted search.
    suppressTextChange = true;
    searchEditText.setText(text);
    searchEditText.clearFocus();
    titleView.setEnabled(false);
    searchEditText.setEnabled(false);
    WrapperLayout.hideKeyboard(searchEditText);
  }

  @Override public void showResults(ArrayList<SearchKeyword> keywords) {
    allItems = keywords; // 全部搜索结果
    List<SearchKeyword> list = filterItems();
    // A response is shown only if it filters to a non-empty list and no search was committed in
    // the meantime. Otherwise the current view is left as it is.
    if (!CollectionUtils.isEmpty(list) && !keywordSubmitted) {
      multiTypeView.setContents(list);
      contentView.setVisibility(View.GONE);
      multiTypeView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void showEmpty() {

  }

  /**
   * Game responses arrive here and movie responses arrive in showResults; both take the same
   * steps.
   */
  @Override public void showFilteredResults(ArrayList<SearchKeyword> keywords) {
    allItems = keywords; // 全部搜索结果
    List<SearchKeyword> list = filterItems();
    if (!CollectionUtils.isEmpty(list) && !keywordSubmitted) {
      multiTypeView.setContents(list);
      contentView.setVisibility(View.GONE);
      multiTypeView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void showError() {

  }

  @Override public void onKeywordClick(View view, SearchKeyword item) {
    // Set before setKeyword so that responses still in flight are ignored.
    keywordSubmitted = true;
    multiTypeView.setVisibility(View.GONE);
    contentView.setVisibility(View.VISIBLE);
    setKeyword(item.getKeyword());
    // The presenter marks game suggestions as disabled, so isEnabled picks the movie or game route
    // and its history list.
    if (item.isEnabled()) {
      if (movieListener != null) movieListener.onMovieSearch(item.getKeyword());
      SearchHelper.addMoviesHistory(getBaseContext(), item.getKeyword());
    } else {
      if (gameListener != null) gameListener.onGameSearch(item.getKeyword());
      SearchHelper.addGamesHistory(getBaseContext(), item.getKeyword());
    }
  }

  /**
   * Unhooks the popup, text, editor-action and title callbacks and drops the game listener.
   */
  public void detachListeners() {
    if (sortPopup != null) {
      sortPopup.setOnDismissListener(null);
      sortPopup.setListener(null);
    }
    searchEditText.removeTextChangedListener(this);
    searchEditText.setOnEditorActionListener(null);
    titleView.setOnClickListener(null);
    gameListener = null;
  }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and end to NestAgent under className, paired across onResume and
        // onPause.
        NestAgent.onResume(this);
        NestAgent.onPageStart(className);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd(className);
    }

    @Override protected void onDestroy() {
    super.onDestroy();
    // After unhooking, the presenter's clear is called.
    detachListeners();
    presenter.clear();
  }

}
