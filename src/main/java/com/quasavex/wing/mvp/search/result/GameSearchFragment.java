/*
 * Shows the game search screen: a home list of saved search records and hot games, and a results
 * list, both in one multi-type view fed by SearchPresenter through the SearchView callbacks. The
 * state field records which of the two is on screen. It decides whether a late hot-list reply is
 * drawn and what a tap on the warning page retries. Searches arrive from the host activity through
 * onGameSearch, registered in onAttach, or from record and hot-word taps and submissions. Taps and
 * submissions first save the keyword to history and then call doSearch. Every presenter callback
 * that ends a search re-enables input on the listener and hides the loading view.
 */
package com.quasavex.wing.mvp.search.result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.pojo.HotWord;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.main.game.adapter.DownloadActionListener;
import com.quasavex.wing.mvp.main.game.adapter.DownloadTaskBinder;
import com.quasavex.wing.mvp.search.SearchHelper;
import com.quasavex.wing.mvp.search.hotgame.HotGameAdapter;
import com.quasavex.wing.mvp.search.hotgame.HotGameList;
import com.quasavex.wing.mvp.search.main.HistoryListener;
import com.quasavex.wing.mvp.search.main.MultiTypeSpanLookup;
import com.quasavex.wing.mvp.search.main.SearchActivity;
import com.quasavex.wing.mvp.search.main.SearchInputListener;
import com.quasavex.wing.mvp.search.main.items.ContentTitleAdapter;
import com.quasavex.wing.mvp.search.main.items.EmptyItem;
import com.quasavex.wing.mvp.search.main.items.LineAdapter;
import com.quasavex.wing.mvp.search.main.items.NoContentItem;
import com.quasavex.wing.mvp.search.main.items.NoResultAdapter;
import com.quasavex.wing.mvp.search.main.items.RecordAdapter;
import com.quasavex.wing.mvp.search.main.items.RecordItem;
import com.quasavex.wing.mvp.search.main.items.SearchTitleItem;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GameSearchFragment extends BaseFragment implements View.OnClickListener,
        DownloadActionListener, OnSearchClickListener, SearchView, SearchActivity.GameSearchListener,
        HistoryListener {

    /**
     * The two state values are only compared with each other and need no meaning beyond being
     * distinct.
     */
    private static final int STATE_HOME = 0x4011;
    private static final int STATE_RESULT = 0x4012;
    private SearchPresenter presenter;
    /**
     * 加载用的View
     */
    private LoadingView loadingView;
    private WarnPageView warnPage;
    private PicoMultiTypeView multiTypeView;
    /**
     * Starts on the home list; doSearch switches it to results and the history-clear paths switch
     * it back.
     */
    private int state = STATE_HOME;
    /**
     * 热词列表
     */
    private HotGameList hotGroup;
    /**
     * Optional link to the search input box; every use checks for null because setListener may
     * never be called.
     */
    public SearchInputListener listener;
    /**
     * Last keyword passed to doSearch, reused when the warning page is tapped to retry a search.
     */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.game_search_fragment, container, false);
        // Views must exist before the presenter starts, because loadHotList can call back at once
        // (for example showHotListError with no network), and that touches warnPage and
        // loadingView.
        initViews(mContentView);
        initPresenter();
        return mContentView;
    }

    private void initPresenter() {
        presenter = new SearchPresenter(getContext(), this);
        getPresenter().loadHotList();
    }

    @SuppressWarnings("unchecked")
    private void initViews(View mContentView) {
        multiTypeView = (PicoMultiTypeView) mContentView.findViewById(R.id.game_search_multi_type_view);
        loadingView = (LoadingView) mContentView.findViewById(R.id.load_view);
        warnPage = (WarnPageView) mContentView.findViewById(R.id.waring_page_view);
        warnPage.setOnClickListener(this);

        // Each item class placed in the list is bound to the adapter that draws it; showHomeList,
        // buildHistoryItems and the result methods only add objects of these registered classes.
        multiTypeView.getAdapter().register(HotGameList.class, new HotGameAdapter(getContext(), this));
        multiTypeView.getAdapter().register(NoContentItem.class, new NoResultAdapter(getContext()));
        multiTypeView.getAdapter().register(SearchTitleItem.class, new ContentTitleAdapter(getContext(), this));
        multiTypeView.getAdapter().register(RecordItem.class, new RecordAdapter(getContext(), this));
        multiTypeView.getAdapter().register(EmptyItem.class, new LineAdapter(getContext()));
        DownloadTaskBinder downloadTaskBinder = new DownloadTaskBinder(getContext(), this);
        downloadTaskBinder.setShowDownloadState(false);
        multiTypeView.getAdapter().register(GameDownloadEntity.class, downloadTaskBinder);

        multiTypeView.getLayoutManager().setSpanSizeLookup(new MultiTypeSpanLookup(multiTypeView));
    }

    public void setListener(SearchInputListener listener) {
        this.listener = listener;
    }



    @Override
    public void onAttach(Context context) {
        // The host must be a SearchActivity; registering here is what routes the activity's game
        // searches to onGameSearch.
        super.onAttach(context);
        ((SearchActivity)baseActivity).setGameListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is cleared before the references are dropped; after detach, presenter is
        // null.
        getPresenter().clear();
        baseActivity = null;
        presenter = null;
    }

    public SearchPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waring_page_view: {
                // Retries whatever failed last: the search for the stored keyword when on results,
                // otherwise the hot list.
                if (state == STATE_RESULT) {
                    doSearch(keyword);
                } else {
                    getPresenter().loadHotList();
                }
                break;
            }
        }
    }

    @Override
    public void showLoading() {
        warnPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showNoNetwork() {
        hideLoading();
        warnPage.setMsg(R.string.warn_network_no_net_click_refresh);
        warnPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadButtonClick(GameDownloadEntity game) {
    }

    @Override
    public void onGameHistoryCleared() {
        // Only acts when leaving the results list. If the hot list never arrived, the list is
        // emptied and a load is started when the presenter is idle. If a load is already in
        // flight, only the spinner is shown, and its reply will be drawn because state is now
        // home.
        if (state != STATE_HOME) {
            state = STATE_HOME;
            if (hotGroup == null) {
                multiTypeView.clearContents();
                if (presenter.isIdle()) {
                    presenter.loadHotList();
                } else {
                    showLoading();
                }
            } else {
                showHomeList();
            }
        }
    }

    @Override
    public void onClearSearch() {
        // History is deleted first, so the rebuilt home list has no record section; on the results
        // list this also returns to home.
        SearchHelper.clearGamesHistory(getContext());
        if (state != STATE_HOME) {
            onGameHistoryCleared();
        } else if (hotGroup != null) {
            showHomeList();
        }
    }

    @Override
    public void showHotList(List<HotWord> items) {
        // Cached even while results are shown, so returning home later reuses it without a new
        // request.
        hotGroup = new HotGameList();
        hotGroup.setItems(items);
        // On the results list the hot words are only stored; the loading view is left alone
        // because it may belong to a search in progress.
        if (state == STATE_HOME) {
            showHomeList();
            hideLoading();
        }
    }

    @Override
    public void showHotListError() {
        // A hot-list failure is ignored while results are on screen, so it cannot cover them with
        // the warning page.
        if (state == STATE_HOME) {
            showNoNetwork();
        }
    }

    /**
     * 显示搜索主页
     */
    private void showHomeList() {
        // Order on screen: the history block (if any), then the hot title, then the hot game
        // group.
        List<Object> contents = buildHistoryItems();
        contents.add(new SearchTitleItem(getString(R.string.game_search_hot_item_hot_text),
                R.drawable.movies_search_top, 0, false));
        contents.add(hotGroup);
        if (!CollectionUtils.isEmpty(contents)) {
            // Hides a warning left from an earlier failure so it does not cover the new list.
            CollectionUtils.setVisibility(warnPage, View.GONE);
        }
        multiTypeView.setContents(contents);
    }

    /**
     * 取历史记录
     *
     * @return 历史记录Item
     */
    private List<Object> buildHistoryItems() {
        // getGamesHistory returns null only when the stored text is not a JSON array.
        JSONArray historyArray = SearchHelper.getGamesHistory(getContext());
        List<Object> contents = new ArrayList<>();
        if (historyArray.length() > 0) {
            SearchTitleItem sItem = new SearchTitleItem(getString(R.string.movies_search_item_title_history),
                    R.drawable.movies_search_history, R.drawable.movies_search_crash_drawable, true);
            contents.add(sItem);
            try {
                for (int i = 0; i < historyArray.length(); i++) {
                    // Records are laid out in pairs: an EmptyItem goes before each even index
                    // after 0 and after the last record. With three records: title, a, b, Empty,
                    // c, Empty.
                    if (i != 0 && i % 2 == 0) {
                        contents.add(new EmptyItem());
                    }
                    String tag = (String) historyArray.get(i);
                    contents.add(new RecordItem(tag));
                    if (i == historyArray.length() - 1) {
                        contents.add(new EmptyItem());
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // On a read error the partial list, title included, is discarded so no half-built
                // history block is shown.
                contents.clear();
            }
        }
        return contents;
    }

    @Override
    public void onGameSearch(String keyword) {
        // Searches started by the activity are not added to history here, unlike keyword taps and
        // submissions.
        doSearch(keyword);
    }

    @Override
    public void onKeywordClick(String keyword, View view) {
        // Copies the tapped keyword into the input box, saves it to history, then searches.
        if (listener != null) {
            listener.setKeyword(keyword);
        }
        SearchHelper.addGamesHistory(getContext(), keyword);
        doSearch(keyword);
    }

    @Override
    public void onSearchSubmitted(String keyword) {
        if (listener != null) {
            listener.setKeyword(keyword);
        }
        SearchHelper.addGamesHistory(getContext(), keyword);
        doSearch(keyword);
    }

    private void doSearch(String keyword) {
        // State switches to results before the request, so a hot list that arrives later is cached
        // but not drawn over the results.
        state = STATE_RESULT;
        multiTypeView.clearContents();
        this.keyword = keyword;
        getPresenter().searchGames(keyword);
    }

    @Override
    public void showResults(List<GameDownloadEntity> gameList, String keyword) {
        // Results replace the list directly, with no history or title items.
        multiTypeView.setContents(gameList);
        if (listener != null) {
            listener.enableInput();
        }
        hideLoading();
    }

    @Override
    public void showResultsError() {
        if (listener != null) {
            listener.enableInput();
        }
        showNoNetwork();
    }

    @Override
    public void showGameResults(String keyword, ArrayList<GameDownloadEntity> results) {
        // The no-result item always comes first; the recommended games follow under their own
        // title only when there are any.
        List<Object> items = new ArrayList<>();
        items.add(new NoContentItem(keyword));
        if (!CollectionUtils.isEmpty(results)) {
            items.add(new SearchTitleItem(getString(R.string.game_all_play), 0, 0, true));
            items.addAll(results);
        }
        multiTypeView.setContents(items);
        if (listener != null) {
            listener.enableInput();
        }
        hideLoading();
    }

    @Override
    public void showGameError(String keyword) {
        if (listener != null) {
            listener.enableInput();
        }
        showNoNetwork();
    }

    @Override
    public void onGameItemClick(GameDownloadEntity game) {
        // Opening details goes through the host activity held in baseActivity.
        baseActivity.openGameDetail(game);
    }
}
