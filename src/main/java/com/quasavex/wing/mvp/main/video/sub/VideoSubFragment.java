/*
 * Shows one Category's movies in a grid with automatic load-more, acting as the VideoListView for
 * a VideoListPresenter and as click listener for its movie rows and warning page. setCategory must
 * run before the view is created, since onCreateView builds the presenter and adapter from it. The
 * root view is inflated once and reused: later onCreateView calls clear the list, build a new
 * presenter and update the adapter's arrangement. Reaching the bottom asks the presenter for the
 * next page while hasMore is set and the network is up; otherwise the footer shows a message and
 * the presenter ends the load-more after a delay.
 */
package com.quasavex.wing.mvp.main.video.sub;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.ArrangementType;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.main.video.adapter.MovieAdapter;
import com.quasavex.wing.mvp.main.video.adapter.MovieClickListener;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.FooterView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.List;

public class VideoSubFragment extends BaseFragment implements View.OnClickListener,
        MovieClickListener, VideoListView {

    private VideoListPresenter presenter;
    private Category category;
    private XRefreshLayout refreshLayout;
    private PicoMultiTypeView multiTypeView;
    private LoadingView loadingView;
    private WarnPageView warnPageView;
    private MovieAdapter adapter;
    /**
     * Cleared when a page comes back empty, which stops further requests until setCategory sets it
     * again.
     */
    private boolean hasMore = true;
    /**
     * Tells the presenter's onResume whether the cached category items still need to be shown.
     */
    private boolean dataLoaded = false;

    private ViewGroup rootView;
    private FooterView footerView;

    public static VideoSubFragment newInstance() {
        return new VideoSubFragment();
    }

    public void setCategory(Category category) {
        this.category = category;
        // A new category starts over with more pages expected and nothing shown.
        hasMore = true;
        dataLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.video_sub_fragment, container, false);
            initViews();
            initRefreshLayout();
        } else {
            // Reused root: old rows are removed and dataLoaded cleared so onResume refills the
            // list from the category's cached items.
            multiTypeView.clearContents();
            dataLoaded = false;
        }
        // A new presenter is built on each call, so its page counter is derived afresh from the
        // category's current items.
        createPresenter();
        initAdapter();
        return rootView;
    }

    private void createPresenter() {
        presenter = new VideoListPresenter(getContext(), category, this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.load_view);
        warnPageView = (WarnPageView) rootView.findViewById(R.id.waring_page_view);
        warnPageView.setOnClickListener(this);
        multiTypeView = (PicoMultiTypeView) rootView.findViewById(R.id.sub_video_multi_type_view);
        multiTypeView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets twice the dimension on its right and the dimension once below;
                // with a 10 px dimension that is 20 px right and 10 px bottom.
                int padding = VideoSubFragment.this.getResources().getDimensionPixelOffset(
                        R.dimen.home_recyleview_item_decoration);

                outRect.right = padding * 2;
                outRect.bottom = padding;
            }
        });
    }

    private void initAdapter() {
        ArrangementType arrangementType = category.getArrangement();
        // Horizontal arrangement uses two columns, every other arrangement three.
        if (arrangementType == ArrangementType.PVR_ARRANGEMENT_HORIZONTAL) {
            multiTypeView.setViewColNum(2);
        } else {
            multiTypeView.setViewColNum(3);
        }
        // The binder is registered with the list only once; on reuse only its arrangement type
        // changes.
        if (adapter == null) {
            adapter = new MovieAdapter(getContext(), arrangementType, this);
            multiTypeView.getAdapter().register(Movie.class, adapter);
        } else {
            adapter.setArrangementType(arrangementType);
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (XRefreshLayout) rootView.findViewById(R.id.sub_video_xrefresh_view);
        refreshLayout.setOverScrollTopShow(false);
        footerView = new FooterView(getContext());
        refreshLayout.setBottomHeight(footerView.getFooterHeight());
        refreshLayout.setBottomView(footerView);
        // Pull-to-refresh is off; only bottom load-more is enabled, and it fires automatically.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (hasMore) {
                    // Offline, no request is made and the footer shows the retry message instead.
                    if (NetworkUtils.isNetworkAvailable(baseActivity.getApplicationContext())) {
                        presenter.loadNextPage();
                    } else {
                        showNetworkError();
                    }
                } else {
                    showNoMoreData();
                }
            }
        });
    }

    private void showNoMoreData() {
        footerView.showMessage(R.string.special_topic_toast_no_more_resource);
        // The load-more is finished after the presenter's 500 ms delay, leaving the footer message
        // visible for that time.
        presenter.requestLoadMoreDelayed();
    }

    private void showNetworkError() {
        footerView.showMessage(getString(R.string.warn_network_connection_failure_retry));
        presenter.requestLoadMoreDelayed();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        NestAgent.onPageStart("VideoSubFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        NestAgent.onPageEnd("VideoSubFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.clear();
        presenter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadmore();
    }


    @Override
    public void showLoading() {
        warnPageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadError(int page) {
        // Pages after the first report errors in the footer; a first-page failure shows the full
        // warning page, which can be tapped to retry.
        if (page > 1) {
            showNetworkError();
        } else {
            warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
            warnPageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void appendMovies(int page, List<Movie> movies) {
        dataLoaded = true;
        multiTypeView.appendContents(movies);
        // An empty page marks the end of the list: hasMore turns false and the footer says there
        // is nothing more.
        if (movies.size() < 1) {
            hasMore = false;
            showNoMoreData();
        } else {
            // For a non-empty page the load-more ends at once rather than after the delay.
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the warning page retries only when the network is available; otherwise nothing
        // happens.
        if (NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            presenter.loadNextPage();
        }
    }

    @Override
    public void onMovieClick(Movie movie) {
        // The tracking event is sent only when the cache already holds a mainid; the detail page
        // opens in either case.
        if (QuasaVexPaths.valueCache.containsKey("mainid")) {
            QuasaVexPaths.valueCache.put("categoryid", category.getCategoryId());
            QuasaVexPaths.valueCache.put("categorname", category.getName());
            QuasaVexPaths.valueCache.put("mediumid", movie.getMid());
            QuasaVexPaths.valueCache.put("mediumname", movie.getTitle());
            NestAgent.onEvent(getContext(), "movie_id", "film", QuasaVexPaths.valueCache);
        }
        openMovieDetail(movie, FromType.PVR_FROM_RECOMMANDR);
    }
}
