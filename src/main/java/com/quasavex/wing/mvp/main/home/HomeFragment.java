package com.quasavex.wing.mvp.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.network.api.common.pojo.FeaturedItem;
import com.quasavex.network.api.common.pojo.HomePage;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.TopicInfo;
import com.quasavex.network.api.common.request.GetViewHomePage2DRequest;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.home.HomeCacheManager;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.main.MainActivity;
import com.quasavex.wing.mvp.main.game.detail.GameDetailActivity;
import com.quasavex.wing.mvp.main.home.cards.BannerAdapter;
import com.quasavex.wing.mvp.main.home.cards.BannerData;
import com.quasavex.wing.mvp.main.home.cards.CategoryTitleAdapter;
import com.quasavex.wing.mvp.main.home.cards.FeaturedGameAdapter;
import com.quasavex.wing.mvp.main.home.cards.FeaturedMovieAdapter;
import com.quasavex.wing.mvp.main.home.cards.HomeItemClickListener;
import com.quasavex.wing.mvp.main.home.cards.SpecialAdapter;
import com.quasavex.wing.mvp.main.home.theme.SpecialTopicListActivity;
import com.quasavex.wing.mvp.main.home.widget.GridSpanLookup;
import com.quasavex.wing.mvp.main.home.widget.SpacingItemDecoration;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.ArrowHeaderView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.List;

/**
 * 主系列：推荐
 *
 * Shows the home page kept by HomeCacheManager (read from its file at start) at once, then asks
 * the server for a fresh one and stores it back there. Pull down to ask again.
 */
public class HomeFragment extends BaseFragment implements HomeItemClickListener,
        View.OnClickListener {

    @Keep
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private XRefreshLayout refreshLayout;
    private ArrowHeaderView headerView;
    private PicoMultiTypeView multiTypeView;
    private LoadingView loadingView;
    private WarnPageView warnPageView;

    /** True while a request is out, so pulls and retries do not stack requests. */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_recommend_fragment, container, false);
        setupTitleBar(rootView, null, TitleBarType.TYPE_HOME_RECOMMEND);
        loadingView = (LoadingView) rootView.findViewById(R.id.load_view);
        warnPageView = (WarnPageView) rootView.findViewById(R.id.waring_page_view);
        warnPageView.setOnClickListener(this);
        initList(rootView);
        initRefreshLayout(rootView);

        HomeCacheManager cacheManager = HomeCacheManager.getInstance(getContext());
        if (cacheManager.hasHomePage()) {
            showHomePage(cacheManager.getHomePage());
        }
        loadHomePage();
        return rootView;
    }

    private void initList(View rootView) {
        multiTypeView = (PicoMultiTypeView) rootView.findViewById(R.id.home_recommend_list);
        multiTypeView.setViewColNum(2);
        multiTypeView.getLayoutManager().setSpanSizeLookup(new GridSpanLookup(multiTypeView));
        multiTypeView.addItemDecoration(new SpacingItemDecoration(multiTypeView,
                getResources().getDimensionPixelOffset(R.dimen.home_recyleview_item_decoration)));
        multiTypeView.getAdapter().register(BannerData.class, new BannerAdapter(getContext(), this));
        multiTypeView.getAdapter().register(Category.class, new CategoryTitleAdapter(getContext(), this));
        multiTypeView.getAdapter().register(TopicInfo.class, new SpecialAdapter(getContext(), this));
        multiTypeView.getAdapter().register(Movie.class, new FeaturedMovieAdapter(getContext(), this));
        multiTypeView.getAdapter().register(GameDownloadEntity.class,
                new FeaturedGameAdapter(getContext(), this));
    }

    private void initRefreshLayout(View rootView) {
        refreshLayout = (XRefreshLayout) rootView.findViewById(R.id.home_recommend_refresh);
        headerView = new ArrowHeaderView(getContext());
        refreshLayout.setHeaderHeight(headerView.getHeaderHeight());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                if (NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    loadHomePage();
                } else {
                    headerView.showMessage(getString(R.string.warn_network_connection_failure_retry));
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }

    private void loadHomePage() {
        if (loading) {
            return;
        }
        loading = true;
        if (multiTypeView.getContents().isEmpty()) {
            warnPageView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        ApiClient.getInstance(getContext())
                .createRequest(GetViewHomePage2DRequest.class)
                .setCallback(new ResultListener<HomePage>() {
                    @Override
                    public void onResult(HomePage homePage) {
                        loading = false;
                        HomeCacheManager.getInstance(getContext()).setHomePage(homePage);
                        if (isAdded()) {
                            showHomePage(homePage);
                            refreshLayout.finishRefreshing();
                        }
                    }
                })
                .setErrorCallback(new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        loading = false;
                        Logger.debug("getViewHomePage2D failed= " + e.toString());
                        if (isAdded()) {
                            showLoadError();
                            refreshLayout.finishRefreshing();
                        }
                    }
                })
                .execute();
    }

    /**
     * The page's featured list arrives as one list element; it is shown as one banner row.
     */
    @SuppressWarnings("unchecked")
    private void showHomePage(HomePage homePage) {
        List<Object> items = homePage.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof List) {
                items.set(i, new BannerData((List<FeaturedItem>) items.get(i)));
            }
        }
        loadingView.setVisibility(View.GONE);
        warnPageView.setVisibility(View.GONE);
        multiTypeView.setContents(items);
    }

    /** With a page on screen the error is only a header message; else the warning page shows. */
    private void showLoadError() {
        loadingView.setVisibility(View.GONE);
        if (multiTypeView.getContents().isEmpty()) {
            warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
            warnPageView.setVisibility(View.VISIBLE);
        } else {
            headerView.showMessage(getString(R.string.warn_network_connection_failure_retry));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.waring_page_view
                && NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            loadHomePage();
        }
    }

    @Override
    public void onBannerClick(FeaturedItem item) {
        if (item.getVideoFlag() == 1) {
            openMovieDetail(item, FromType.PVR_FROM_RECOMMANDF);
        } else if (item.getType() == 1) {
            Intent intent = new Intent(getActivity(), GameDetailActivity.class);
            intent.putExtra("tag-game-id", String.valueOf(item.getResourceId()));
            CollectionUtils.startActivity(getActivity(), intent);
        } else if (item.getType() == 2 && !TextUtils.isEmpty(item.getUrl())) {
            CollectionUtils.openUrl(getActivity(), item.getUrl());
        }
    }

    @Override
    public void onGameClick(GameDownloadEntity gameDownloadEntity) {
        if (baseActivity != null) {
            baseActivity.openGameDetail(gameDownloadEntity);
        }
    }

    @Override
    public void onSpecialClick(TopicInfo topicInfo) {
        Intent intent = new Intent(getActivity(), SpecialTopicListActivity.class);
        intent.putExtra("SPECIAL_PAGE_ID_KEY", topicInfo.getTopicId());
        CollectionUtils.startActivity(getActivity(), intent);
    }

    @Override
    public void onMovieClick(Movie movie) {
        openMovieDetail(movie, FromType.PVR_FROM_RECOMMAND);
    }

    /**
     * "-1" (topics) has no page of its own. "-2" opens the game tab. Any other category opens the
     * movie tab on it: its id is left in HomeCacheManager as the main category for VideoPresenter
     * to pick up.
     */
    @Override
    public void onCategoryClick(Category category) {
        String categoryId = category.getCategoryId();
        if ("-1".equals(categoryId) || !(getActivity() instanceof MainActivity)) {
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        if ("-2".equals(categoryId)) {
            mainActivity.selectNavItem(false);
        } else {
            HomeCacheManager cacheManager = HomeCacheManager.getInstance(getContext());
            cacheManager.setLanguage(categoryId);
            cacheManager.setRegion(null);
            mainActivity.selectNavItem(true);
        }
    }
}
