/*
 * Shows the movie search screen: before a search, stored search keywords plus a hot list; after a
 * search, either matches or a no-result notice with recommendations. The fragment is the
 * SearchView of a SearchPresenter, which it creates after its views because the presenter starts
 * loading the hot list as soon as it is built. The state field decides which callbacks may redraw,
 * so replies meant for the record page are ignored once a search has started. Searches arrive from
 * the host SearchActivity, from submitted input, and from the warning page's retry.
 */
package com.quasavex.wing.mvp.search.movie;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.search.SearchHelper;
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
import com.quasavex.wing.mvp.search.media.PostAdapter;
import com.quasavex.wing.mvp.search.media.PostItem;
import com.quasavex.wing.mvp.search.media.ResultAdapter;
import com.quasavex.wing.mvp.search.media.SearchResult;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchFragment extends BaseFragment implements View.OnClickListener
        , SearchCallback, SearchView
        , SearchActivity.MovieSearchListener, HistoryListener {

    private PicoMultiTypeView multiTypeView;
    private LoadingView loadingView;
    private WarnPageView warnPageView;
    private SearchPresenter presenter;
    private SearchInputListener parentListener;
    /**
     * The last searched keyword, reused by the warning page's retry.
     */
    private String keyword;
    // 16401：记录与热门页，16402：搜索结果页
    private int state = 16401;
    /**
     * The hot items last delivered by showHistory; kept so the record page can be rebuilt without
     * a new request.
     */
    private ArrayList<PostItem> historyItems;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movie_search_fragment, container, false);
        // initViews must run before initPresenter, because the presenter constructor starts
        // loading and may call showLoading or showNetworkError at once, and those use these views.
        initViews(view);
        initPresenter();
        return view;
    }

    private void initViews(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.load_view);
        warnPageView = (WarnPageView) view.findViewById(R.id.waring_page_view);
        warnPageView.setOnClickListener(this);

        multiTypeView = (PicoMultiTypeView) view.findViewById(R.id.movie_search_multi_type_view);
        // Each item class placed in the list is mapped to its binder here; the lists passed to
        // setContents below mix these classes.
        multiTypeView.getAdapter().register(NoContentItem.class, new NoResultAdapter(getContext()));
        multiTypeView.getAdapter().register(SearchTitleItem.class,
                new ContentTitleAdapter(getContext(), this));
        multiTypeView.getAdapter().register(EmptyItem.class, new LineAdapter(getContext()));
        multiTypeView.getAdapter().register(PostItem.class, new PostAdapter(getContext(), this));
        multiTypeView.getAdapter().register(RecordItem.class, new RecordAdapter(getContext(), this));
        multiTypeView.getAdapter().register(SearchResult.class, new ResultAdapter(getContext(), this));
        multiTypeView.getLayoutManager().setSpanSizeLookup(new MultiTypeSpanLookup(multiTypeView));
    }

    /**
     * 初始化 Presenter
     */
    private void initPresenter() {
        presenter = new SearchPresenter(getContext(), this);
    }

    public void setParentListener(SearchInputListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        NestAgent.onPageStart("MovieSearchFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        NestAgent.onPageEnd("MovieSearchFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SearchActivity or this cast throws; registering here lets the
        // activity forward movie searches to onMovieSearch.
        SearchActivity activity = (SearchActivity) baseActivity;
        activity.setMovieListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing baseActivity makes onItemSelected skip navigation after detach.
        baseActivity = null;
        getPresenter().clear();
    }

    public SearchPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waring_page_view:
                // Retry depends on the page: the record page reloads the hot list, while a results
                // page writes the last keyword back to the input and searches it again.
                if (state == 16401) {
                    getPresenter().loadTopMovies();
                } else {
                    if (parentListener != null) {
                        parentListener.setKeyword(keyword);
                    }
                    doSearch(keyword);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        warnPageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载界面
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 界面出现错误，显示成错误的提示界面
     */
    public void showErrorPage() {
        hideLoading();
        warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
        warnPageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(Movie movie) {
        if (baseActivity != null) {
            baseActivity.openMovieDetail(movie.getMid(), movie.getMediaType(),
                    FromType.PVR_FROM_NULL);
        }
    }

    @Override
    public void onMovieHistoryCleared() {
        // Nothing to do when already on the record page. Otherwise, if no hot items are held, the
        // list is emptied and the hot list loaded; but if a load is still running (presenter not
        // ready), only the loading view is shown and that load's showHistory fills the page.
        if (state == 16401) {
            return;
        }
        state = 16401;
        if (CollectionUtils.isEmpty(historyItems)) {
            multiTypeView.clearContents();
            if (presenter.isReady()) {
                presenter.loadTopMovies();
            } else {
                showLoading();
            }
        } else {
            refreshList();
        }
    }

    @Override
    public void showHistory(ArrayList<PostItem> items) {
        // Items are always stored but drawn only on the record page, so a late reply during a
        // search does not replace the results; they appear once onMovieHistoryCleared returns to
        // that page.
        historyItems = items;
        if (state == 16401) {
            refreshList();
            hideLoading();
        }

    }

    @Override
    public void showNetworkError() {
        // Hot list errors show the error page only on the record page.
        if (state == 16401) {
            showErrorPage();
        }
    }

    @Override
    public void onClearSearch() {
        // Deletes the stored keywords, then redraws the record page from the cleared store and the
        // held hot items.
        SearchHelper.clearMoviesHistory(getContext());
        refreshList();
    }

    /**
     * Record page order: the stored keyword section first, then the hot section. The warning page
     * is hidden only when there is something to show, and an empty list still replaces the
     * contents.
     */
    private void refreshList() {
        List<Object> list = buildHistoryItems();
        List<Object> results = buildResultItems();
        list.addAll(results);
        if (!CollectionUtils.isEmpty(list)) {
            CollectionUtils.setVisibility(warnPageView, View.GONE);
        }
        multiTypeView.setContents(list);
    }

    /**
     * Builds the hot section: the top title followed by the items from historyItems, or nothing
     * when none are held.
     */
    private List<Object> buildResultItems() {
        List<Object> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(historyItems)) {
            list.add(new SearchTitleItem(
                    getString(R.string.movies_search_item_title_top),
                    R.drawable.movies_search_top,
                    0, false));
            list.addAll(historyItems);
        }
        return list;
    }

    /**
     * Builds the stored keyword section from SearchHelper: a title with a clear icon, then each
     * keyword as a RecordItem, with an EmptyItem before every even index after 0 and after the
     * last one. Five keywords give: title, k0, k1, Empty, k2, k3, Empty, k4, Empty. A
     * JSONException drops the whole section, title included.
     */
    private List<Object> buildHistoryItems() {
        JSONArray array = SearchHelper.getMoviesHistory(getContext());
        List<Object> list = new ArrayList<>();
        if (array.length() > 0) {
            list.add(new SearchTitleItem(
                    getString(R.string.movies_search_item_title_history),
                    R.drawable.movies_search_history,
                    R.drawable.movies_search_crash_drawable, true));
            try {
                for (int i = 0; i < array.length(); i++) {
                    if (i != 0 && i % 2 == 0) {
                        list.add(new EmptyItem());
                    }
                    list.add(new RecordItem((String) array.get(i)));
                    if (i == array.length() - 1) {
                        list.add(new EmptyItem());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list.clear();
            }
        }
        return list;
    }

    @Override
    public void onMovieSearch(String keyword) {
        doSearch(keyword);
    }

    @Override
    public void onSearchSubmitted(String keyword) {
        if (parentListener != null) {
            parentListener.setKeyword(keyword);
        }
        // Only submitted keywords are added to the stored history; searches from onMovieSearch or
        // the retry are not.
        SearchHelper.addMoviesHistory(getContext(), keyword);
        doSearch(keyword);
    }

    private void doSearch(String keyword) {
        this.keyword = keyword;
        // state changes before the request, so record page callbacks that arrive later are
        // ignored.
        state = 16402;
        multiTypeView.clearContents();
        getPresenter().search(keyword);
    }

    @Override
    public void showSuggestions(ArrayList<SearchResult> movies, String keyword) {
        multiTypeView.setContents(movies);
        // Every search outcome re-enables the parent's input, then either ends loading or shows
        // the error page.
        if (parentListener != null) {
            parentListener.enableInput();
        }
        hideLoading();
    }

    @Override
    public void onLoadFailed() {
        if (parentListener != null) {
            parentListener.enableInput();
        }
        showErrorPage();
    }

    @Override
    public void showSearchResult(String keyword, ArrayList<PostItem> items) {
        List<Object> list = new ArrayList<>();
        // The no-result notice always comes first; the recommendation title, which has no icons,
        // and its items follow only when items exist.
        list.add(new NoContentItem(keyword));
        if (!CollectionUtils.isEmpty(items)) {
            list.add(new SearchTitleItem(
                    getString(R.string.movies_search_no_find_like),
                    0, 0, false));
            list.addAll(items);
        }
        multiTypeView.setContents(list);
        if (parentListener != null) {
            parentListener.enableInput();
        }
        hideLoading();
    }

    @Override
    public void showSearchFailed(String keyword) {
        if (parentListener != null) {
            parentListener.enableInput();
        }
        showErrorPage();
    }
}
