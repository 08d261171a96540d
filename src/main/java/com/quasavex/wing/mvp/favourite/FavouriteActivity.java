/*
 * Shows the user's favourite movies and lets the user delete them in an edit mode. The activity
 * owns the views and implements FavouriteView, while FavouritePresenter does the loading,
 * selection counting and deletion and calls back into these view methods. Pull-to-refresh reloads
 * only when the network is up; otherwise it shows a retry message and lets the presenter close the
 * header after a delay. The loaded flag, set by the first successful list, decides whether errors
 * show the full warning page or only the header message. Resume and pause are forwarded so the
 * presenter listens for network changes only while the screen is resumed.
 */
package com.quasavex.wing.mvp.favourite;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.favourite.adapter.FavouriteMovieAdapter;
import com.quasavex.wing.mvp.favourite.adapter.FavouriteMovieListener;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.ArrowHeaderView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.List;

public class FavouriteActivity extends BaseActivity implements View.OnClickListener,
        FavouriteMovieListener, FavouriteView {

    private LoadingView loadingView2;
    private XRefreshLayout refreshLayout;
    private ArrowHeaderView headerView;
    private PicoMultiTypeView multiTypeView;
    private FavouritePresenter presenter;
    private WarnPageView warnPageView;
    private View noFindLayout;
    private TextView deleteText;
    private TextView numberText;
    private ImageView chooseImage;
    private View deleteLayout;
    /**
     * Set to true by showList and never reset, so once any list has arrived, later errors keep
     * that list on screen.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        initViews();
        initRefresh();
        initMultiType();
        // The presenter is created after all views exist. Its constructor may call hideLoading
        // and showError at once, and those touch loadingView2, warnPageView and refreshLayout.
        presenter = new FavouritePresenter(this, this);
        // Clears both the app-wide foreground flag and the stored update setting before the first
        // onResume, so neither one triggers a load in presenter.onResume on this start.
        WingApp.getInstance().setForeground(false);
        DatabaseManager.getSettingDao(this).setBoolean("KEY_UPDATE_FAVOURITE_LIST_RESOLUTION",
                false);
    }

    /**
     * Must run before initRefresh, which sets a click listener on the loadingView2 found here.
     */
    private void initViews() {
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b, R.string
                .favourite_movies_title, TitleBarType
                .TYPE_BACK_WITH_CRASH);
        //编辑状态下的视图
        deleteText = (TextView) findViewById(R.id.deleteText);
        numberText = (TextView) findViewById(R.id.numberText);
        chooseImage = (ImageView) findViewById(R.id.chooseImage);
        deleteLayout = findViewById(R.id.deletelayout);
        noFindLayout = findViewById(R.id.noFindText);
        deleteText.setOnClickListener(this);
        chooseImage.setOnClickListener(this);
        loadingView2 = (LoadingView) findViewById(R.id.load_view);
        warnPageView = (WarnPageView) findViewById(R.id.waring_page_view);
        warnPageView.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshLayout = (XRefreshLayout) findViewById(R.id.xrefreshview);
        headerView = new ArrowHeaderView(this);
        refreshLayout.setHeaderHeight(headerView.getHeaderHeight());
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh stays active; load-more and over-scroll are turned off.
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        loadingView2.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout2) {
                // Connectivity is checked first: an offline pull shows the retry message instead
                // of sending a request.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    presenter.loadMovies();
                } else {
                    retryLoad();
                }
            }

        });
    }

    private void initMultiType() {
        multiTypeView = (PicoMultiTypeView) findViewById(R.id.multitypeview);
        // The activity serves as both context and FavouriteMovieListener, so row taps come back to
        // onMovieClick and onSelectToggled.
        multiTypeView.getAdapter().register(Movie.class, new FavouriteMovieAdapter(this, this));
    }

    /**
     * The header message goes up first, then the presenter posts finishRefresh 500 ms later.
     */
    private void retryLoad() {
        headerView.showMessage(getString(R.string
                .warn_network_connection_failure_retry));
        presenter.delayLoad();
    }

    @Override
    public void onCrashClicked() {
        super.onCrashClicked();
        // After the base handling, asks the presenter to toggle edit mode; the presenter ignores
        // this while there is no list or the list is empty.
        presenter.toggleEditMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart(FavouriteActivity.class.getSimpleName());
        // presenter.onResume registers the network receiver and may reload; onPause below
        // unregisters it.
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd(FavouriteActivity.class.getSimpleName());
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's resources after the base class has torn down.
        presenter.clear();
    }


    @Override
    public boolean isListShown() {
        return loaded;
    }

    @Override
    public void showDeleteFailed() {
        showToastRes(R.string.favourite_movies_delete_fail);
    }

    @Override
    public void hideLoading() {
        loadingView2.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        warnPageView.setVisibility(View.GONE);
        loadingView2.setVisibility(View.VISIBLE);
        noFindLayout.setVisibility(View.GONE);
    }

    @Override
    public void showListAfterDelete(List<Movie> movies) {
        if (movies.isEmpty()) {
            noFindLayout.setVisibility(View.VISIBLE);
        } else {
            noFindLayout.setVisibility(View.GONE);
        }
        setAllSelected(false);
        setEditMode(false);
        // The empty-string prefix turns the count into text; an int passed to setText would be
        // taken as a resource id.
        numberText.setText("" + movies.size());
        multiTypeView.setContents(movies);
        showToastRes(R.string.local_video_delete_success);
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefreshing();
    }

    @Override
    public void showError() {
        // Once a list has been shown, an error only puts the retry message in the refresh header.
        // Before that, the warning page replaces the no-results text and the header is closed.
        if (loaded) {
            retryLoad();
        } else {
            noFindLayout.setVisibility(View.GONE);
            warnPageView.setMsg(R.string
                    .warn_network_no_net_click_refresh);
            warnPageView.setVisibility(View.VISIBLE);
            refreshLayout.finishRefreshing();
        }
    }

    @Override
    public void showList(List<Movie> movies) {
        loaded = true;
        if (movies.isEmpty()) {
            noFindLayout.setVisibility(View.VISIBLE);
        } else {
            noFindLayout.setVisibility(View.GONE);
        }
        setAllSelected(false);
        setEditMode(false);
        numberText.setText("" + movies.size());
        multiTypeView.setContents(movies);
        refreshLayout.finishRefreshing();
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        // Pull-to-refresh is disabled while editing, so a reload can't replace the list during
        // selection.
        if (isEditMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
        } else {
            deleteLayout.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
        }
        // The select-all icon is reset to unselected on every mode change; the rows are redrawn so
        // they pick up the movies' marked flags.
        chooseImage.setImageResource(R.drawable.local_video_select_delete_normal);
        setCrashed(isEditMode);
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setAllSelected(boolean isAllSelect) {
        if (isAllSelect) {
            chooseImage.setImageResource(R.drawable.local_video_select_delete_selected);
        } else {
            chooseImage.setImageResource(R.drawable.local_video_select_delete_normal);
        }
        // Redraws the rows so they reflect the updating flags the presenter just set.
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onMovieClick(Movie movie) {
        Logger.debug("favourite_movie_item onClick");
        openMovieDetail(movie.getMid(), movie.getMediaType(), FromType.PVR_FROM_NULL);
    }

    @Override
    public void onSelectToggled(Movie movie) {
        Logger.debug("R.id.favourite_movie_selected onClick");
        presenter.onItemSelectChanged(movie);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.waring_page_view:
                // A tap on the warning page retries only when online; offline taps do nothing.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    presenter.loadMovies();
                }
                break;
            case R.id.chooseImage:
                Logger.debug("chooseImage onClick");
                presenter.toggleSelectAll();
                break;
            case R.id.deleteText:
                Logger.debug("deleteText onClick");
                // The confirmation dialog opens only when at least one movie is selected, and its
                // answer arrives in onConfirm.
                if (presenter.getSelectedCount() > 0) {
                    showCustomDialog(null, null, CustomDialogType
                            .CUSTOM_DIALOG_TYPE_DELETE);
                } else {
                    showToastRes(R.string.local_video_delete_no_choose);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfirm(CustomDialog dialog, Object arg1, Object arg2, CustomDialogType
            dialogType) {
        // Deletion runs only after confirmation and only when online; other dialog types go to the
        // base class.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_DELETE == dialogType) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                presenter.deleteSelected();
            } else {
                showToast("网络未链接，请链接网络后重试");
            }
            Logger.debug("dialog_confirm onClick");
        } else {
            super.onConfirm(dialog, arg1, arg2, dialogType);
        }
    }
}
