/*
 * Shows one special topic as a list made of a head item followed by the topic's media items, which
 * are fetched one page at a time. The topic id comes from the intent and is passed to a
 * SpecialTopicPresenter, which does the network work. The activity implements SpecialTopicView so
 * the presenter can drive the loading view, the warning page and the footer. Each load-more pull,
 * or a tap on the warning page, asks the presenter for the next page. Results come back through
 * onLoadSuccess and onLoadError with the page index they were for.
 */
package com.quasavex.wing.mvp.main.home.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.ThemeBlock;
import com.quasavex.network.api.common.pojo.TopicInfo;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.main.home.cards.SpecialTopicAdapter;
import com.quasavex.wing.mvp.main.home.cards.ThemeClickListener;
import com.quasavex.wing.mvp.main.home.cards.ThemeHeadAdapter;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.FooterView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.Collections;

public class SpecialTopicListActivity extends BaseActivity
    implements View.OnClickListener, ThemeClickListener, SpecialTopicView {

  private WarnPageView warnPageView;

  private PicoMultiTypeView multiTypeView;

  private XRefreshLayout refreshLayout;
  private FooterView footerView;


  private String specialPageId;
  private SpecialTopicPresenter presenter;
  /**
   * Set to false once a page comes back with no media; after that, load-more only shows the
   * no-more message, and nothing here sets it back to true.
   */
  private boolean hasMore = true;
  private LoadingView loadingView5;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_special_topic_list);
    // initViews must run before initPresenter, because the presenter constructor calls onLoadError
    // at once when offline, and that shows warnPageView.
    initViews();
    readIntentExtras();
    initPresenter();
    initList();
    initRefreshLayout();
  }

  void readIntentExtras() {
    specialPageId = getIntent().getStringExtra("SPECIAL_PAGE_ID_KEY");
  }

  /**
   * Reuses this screen for a new topic id by building a fresh presenter, which starts again at
   * page 1; the list contents and hasMore are left as they were.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    readIntentExtras();
    initPresenter();
  }

  private void initViews() {
    setBackgroundRes(R.drawable.activity_fragment_main_bg_b);
    loadingView5 = (LoadingView) findViewById(R.id.load_view);
    warnPageView = (WarnPageView) findViewById(R.id.waring_page_view);
    warnPageView.setOnClickListener(this);
  }

  private void initPresenter() {
    presenter = new SpecialTopicPresenter(this, specialPageId, this);
  }

  private void initList() {
    multiTypeView = (PicoMultiTypeView) findViewById(R.id.pico_multi_type_view);
    multiTypeView.getAdapter().register(TopicInfo.class, new ThemeHeadAdapter(this, this));
    multiTypeView.getAdapter().register(Movie.class, new SpecialTopicAdapter(this, this));
  }

  private void initRefreshLayout() {
    refreshLayout = (XRefreshLayout) findViewById(R.id.home_fragment_id_xrefreshview);
    footerView = new FooterView(this);
    refreshLayout.setBottomHeight(footerView.getFooterHeight());
    refreshLayout.setBottomView(footerView);
    refreshLayout.setOverScrollTopShow(false);
    refreshLayout.setEnableRefresh(false);
    refreshLayout.setEnableLoadmore(true);
    refreshLayout.setEnableOverScroll(true);
    refreshLayout.setAutoLoadMore(true);

    // With pull-to-refresh disabled, only the bottom load-more fires this listener; each branch
    // either requests the next page or ends the load-more through scheduleLoadFinished.
    refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override
      public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (hasMore) {
          if (hasNetwork) {
            presenter.loadNextPage();
          } else {
            showNetworkErrorToast();
          }
        } else {
          showNoMoreToast();
        }
      }
    });
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      // Retries after a first-page failure, and showLoading then hides this warning page; without
      // a network the tap does nothing.
      case R.id.waring_page_view: {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
          presenter.loadNextPage();
        }
        break;
      }
      default:
        break;
    }
  }

  private void showNoMoreToast() {
    footerView.showMessage(R.string.special_topic_toast_no_more_resource);
    presenter.scheduleLoadFinished();
  }

  private void showNetworkErrorToast() {
    footerView.showMessage(getString(R.string.warn_network_connection_failure_retry));
    presenter.scheduleLoadFinished();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    presenter.clear();
  }

  @Override public void hideLoading() {
    loadingView5.setVisibility(View.GONE);
  }

  @Override public void finishLoadMore() {
    refreshLayout.finishLoadmore();
  }

  @Override public void showLoading() {
    warnPageView.setVisibility(View.GONE);
    loadingView5.setVisibility(View.VISIBLE);
  }

  /**
   * When page 1 fails the list is empty, so the full warning page is shown; later pages keep the
   * list and only show a footer message, so onLoadError(3) takes the first branch.
   */
  @Override public void onLoadError(int pageIndex) {
    if (pageIndex > 1) {
      showNetworkErrorToast();
    } else {
      warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
      warnPageView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * pageIndex is the page just fetched, before the presenter increments it; page 1 replaces the
   * list with the single head item, and every page appends its media, so a page 2 with 12 medias
   * grows the list by 12.
   */
  @Override public void onLoadSuccess(int pageIndex, ThemeBlock themeBlock) {
    if (pageIndex == 1) {
      multiTypeView.setContents(Collections.singletonList(themeBlock.getTheme()));
    }
    multiTypeView.appendContents(themeBlock.getMedias());
    refreshLayout.finishLoadmore();
    // an empty page means there is nothing more to load
    if (themeBlock.getMedias().size() < 1) {
      hasMore = false;
      showNoMoreToast();
    } else {
      refreshLayout.finishLoadmore();
    }
  }

  @Override public void onHeadClick() {
    finish();
  }

  @Override public void onMovieClick(Movie movie) {
    openMovieDetail(movie.getMid(), movie.getMediaType(), FromType.PVR_FROM_RECOMMANDZ);
  }

  /**
   * Network listening and NestAgent page tracking are paired with onPause, so the receiver is
   * registered only while the screen is resumed.
   */
  @Override protected void onResume() {
    super.onResume();
    presenter.onResume();
    NestAgent.onResume(this);
    NestAgent.onPageStart("SpecialTopicListActivity");
  }

  @Override protected void onPause() {
    super.onPause();
    presenter.onPause();
    NestAgent.onPause(this);
    NestAgent.onPageEnd("SpecialTopicListActivity");
  }
}
