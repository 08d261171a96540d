/*
 * Shows the user's watch history as a date-grouped list, with pull-to-refresh and an edit mode for
 * selecting and deleting entries. onCreate builds the views, then picks HistoryPresenter when
 * logged in or OfflineHistoryPresenter otherwise. The presenter does loading, selection and
 * deletion, and calls back through the HistoryView methods here to switch between the loading
 * view, warning page, empty text and list. Lifecycle calls are forwarded: onResume starts the
 * presenter, onPause stops its listening, and onDestroy tears it down. The loaded flag records
 * whether a list has arrived and decides how errors are shown.
 */
package com.quasavex.wing.mvp.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.nest.NestAgent;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.VideoPlayerLauncher;
import com.quasavex.wing.mvp.history.items.FavouriteItemBinder;
import com.quasavex.wing.mvp.history.items.GroupItemBinder;
import com.quasavex.wing.mvp.history.items.HistoryItemListener;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.ArrowHeaderView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class HistoryActivity extends BaseActivity
    implements View.OnClickListener, HistoryView, HistoryItemListener{

    private TextView deleteText;
    private TextView numberText;
    private ImageView chooseImage;
    private LoadingView loadingView3;
    private WarnPageView warnPageView;
    private View deleteLayout;
    private View noFindText;
    private HistoryPresenter presenter;

    private XRefreshLayout refreshLayout;
    private ArrowHeaderView headerView;
    private PicoMultiTypeView multiTypeView;
    /**
     * Becomes true on the first onHistoryLoaded and is never reset. isListShown returns it, and
     * both the presenter and showNetworkError use it to keep an existing list on screen instead of
     * replacing it with the loading or warning page.
     */
    private boolean loaded = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Views and the refresh layout are set up before the presenter. The presenter's
        // constructor can call showNetworkError and hideLoading straight away, and those use
        // these views.
        initViews();
        initRefreshLayout();
        initMultiTypeView();
        initPresenter();
        // Clears the flag that HistoryPresenter.resume checks, so the first resume after opening
        // the screen does not trigger an extra refresh from it.
        DatabaseManager.getSettingDao(this)
            .putBoolean("KEY_UPDATE_HISTORY_LIST_RESOLUTION", false);
    }

    private void initViews() {
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b, R.string.history_movies_title,
            TitleBarType.TYPE_BACK_WITH_CRASH);
        deleteText = (TextView) findViewById(R.id.deleteText);
        numberText = (TextView) findViewById(R.id.numberText);
        chooseImage = (ImageView) findViewById(R.id.chooseImage);
        deleteLayout = findViewById(R.id.deletelayout);
        noFindText = findViewById(R.id.noFindText);
        deleteText.setOnClickListener(this);
        chooseImage.setOnClickListener(this);
        loadingView3 = (LoadingView) findViewById(R.id.load_view);
        loadingView3.setOnClickListener(this);
        warnPageView = (WarnPageView) findViewById(R.id.waring_page_view);
        warnPageView.setOnClickListener(this);
    }

    private void initRefreshLayout() {
        refreshLayout = (XRefreshLayout) findViewById(R.id.xrefreshview);
        headerView = new ArrowHeaderView(this);
        refreshLayout.setHeaderHeight(headerView.getHeaderHeight());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The offline presenter reads local data, so it refreshes without a network check.
                // The online one first checks connectivity; when there is none it falls back to
                // retryLoad, which shows a failure message in the header and has the presenter
                // close the refresh after a short delay.
                if (presenter instanceof OfflineHistoryPresenter) {
                    presenter.refresh();
                } else {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        presenter.refresh();
                    } else {
                        retryLoad();
                    }
                }
            }
        });
    }

    private void initMultiTypeView() {
        multiTypeView = (PicoMultiTypeView) findViewById(R.id.multitypeview);
        // HistoryModel entries are drawn as history rows that report clicks and selection back to
        // this activity. String entries in the same list are drawn by GroupItemBinder, which is
        // how the presenter's date group labels appear.
        multiTypeView.getAdapter().register(HistoryModel.class,
            new FavouriteItemBinder(this, this));
        multiTypeView.getAdapter().register(String.class,
            new GroupItemBinder(this));
    }

    private void retryLoad() {
        headerView.showMessage(getString(R.string.warn_network_connection_failure_retry));
        // The presenter posts a delayed message that ends in finishRefresh, so the spinner closes
        // 500 ms after the message appears.
        presenter.scheduleTimeout();
    }

    private void initPresenter() {
        // 有没有登录有没有分开
        if (AccountUtils.isLoggedIn(this)) {
            presenter = new HistoryPresenter(this, this);
        } else {
            presenter = new OfflineHistoryPresenter(this, this);
        }
    }

    @Override public void onCrashClicked() {
        super.onCrashClicked();
        // The title bar's crash button toggles edit mode. The presenter ignores it while its list
        // is null or empty.
        presenter.toggleEditMode();
    }

    @Override protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("HistoryActivity");
        // For the online presenter this registers the network receiver and refreshes only if the
        // update flag is set; the offline one refreshes on every resume.
        presenter.resume();
    }

    @Override protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("HistoryActivity");
        presenter.stopListening();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes the presenter from the event bus, so its refresh subscription ends with the
        // screen.
        presenter.destroy();
        presenter.clear();
    }

    @Override public boolean isListShown() {
        return loaded;
    }

    @Override public void showDeleteFailed() {
        showToastRes(R.string.favourite_movies_delete_fail);
    }

    /**
     * Runs the same layout steps as onHistoryLoaded but leaves loaded and the refresh header
     * alone. Edit mode and select-all are reset because the presenter has already cleared its
     * selection counters before calling this.
     */
    @Override public void onDeleteSucceeded(List<Object> modelGroup) {
        if (modelGroup.isEmpty()) {
            noFindText.setVisibility(View.VISIBLE);
        } else {
            noFindText.setVisibility(View.GONE);
        }
        setSelectAll(false);
        setEditMode(false);
        // The count comes from the presenter's flat movie list, not from modelGroup, so group
        // label entries are not counted: three movies listed under two labels show 3.
        numberText.setText(""+presenter.getCount());
        multiTypeView.setContents(modelGroup);
        showToastRes(R.string.local_video_delete_success);
    }

    @Override public void hideLoading() {
        loadingView3.setVisibility(View.GONE);
    }

    @Override public void showLoading() {
        warnPageView.setVisibility(View.GONE);
        loadingView3.setVisibility(View.VISIBLE);
        noFindText.setVisibility(View.GONE);
    }

    @Override public void finishRefresh() {
        refreshLayout.finishRefreshing();
    }

    @Override public void showNetworkError() {
        // With a list already shown, the error appears only in the refresh header. Before the
        // first load, the full warning page replaces the content and any running refresh is
        // closed.
        if (loaded) {
            retryLoad();
        } else {
            noFindText.setVisibility(View.GONE);
            warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
            warnPageView.setVisibility(View.VISIBLE);
            refreshLayout.finishRefreshing();
        }

    }

    @Override
    public void onHistoryLoaded(List<Object> modelGroup) {
        loaded = true;
        if (modelGroup.isEmpty()) {
            noFindText.setVisibility(View.VISIBLE);
        } else {
            noFindText.setVisibility(View.GONE);
        }
        setSelectAll(false);
        setEditMode(false);
        numberText.setText(""+presenter.getCount());
        multiTypeView.setContents(modelGroup);
        refreshLayout.finishRefreshing();
    }

    @Override public void setEditMode(boolean edit) {
        if (edit) {
            deleteLayout.setVisibility(View.VISIBLE);
            // Pull-to-refresh is off while editing, because a reload would replace the presenter's
            // movie list in the middle of a selection.
            refreshLayout.setEnableRefresh(false);
        } else {
            deleteLayout.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
        }
        // The select-all image is reset on every switch, matching the presenter, which clears
        // allSelected in toggleEditMode.
        chooseImage.setImageResource(R.drawable.local_video_select_delete_normal);
        setCrashed(edit);
        // Rebinds every row so the binders pick up each item's new editing and selected flags.
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override public void setSelectAll(boolean check) {
        if (check) {
            chooseImage.setImageResource(R.drawable.local_video_select_delete_selected);
        } else {
            chooseImage.setImageResource(R.drawable.local_video_select_delete_normal);
        }
        // The presenter has already changed the items' selected flags, so all rows are redrawn to
        // show them.
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override public void onHistoryItemClick(HistoryModel movie) {
        Logger.debug("favourite_movie_item onClick");
        // VIP-logo movies need a login and a positive "extra-vip" value. NumberUtils.toInt gives 0
        // for a missing or non-numeric value, so "2" plays, while null or "yes" shows the VIP
        // warning. Other movies play straight away.
        if (LogoType.PVR_LOGO_VIP == movie.getLogoType()) {
            if (!AccountUtils.isLoggedIn(this)) {
                showToast(getString(R.string.plesae_login_first));
            } else {
                boolean vip =
                        NumberUtils.toInt(AccountUtils.getUserData2(this, "extra-vip"))
                                > 0;

                if (vip) {
                    playMovie(movie);
                } else {
                    showToast(getString(R.string.vip_video_warning));
                }
            }
        } else {
            playMovie(movie);
        }
    }

    private void playMovie(HistoryModel movie) {
        // On a device without a gyroscope, only 2D movies launch directly. Others first show a
        // confirmation dialog carrying the movie, which onConfirm launches if accepted.
        if (!hasGyroscope() && MovieType.PVR_MOVIE_2D != movie.getMovieType()) {
            showCustomDialog(movie, null, CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY);
        } else {
            VideoPlayerLauncher.launchVideo(
                    getApplicationContext(), movie);
        }
    }

    @Override public void onItemSelectChanged(HistoryModel item) {
        Logger.debug("R.id.favourite_movie_selected onClick");
        // The presenter reads item.isSelected() to adjust its count, so the item's flag must
        // already hold the new state when this is called.
        presenter.onMovieChecked(item);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.waring_page_view:
                // Without a network the tap does nothing and the warning page stays.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    presenter.refresh();
                }
                break;
            case R.id.chooseImage:
                Logger.debug("chooseImage onClick");
                presenter.toggleSelectAll();
                break;
            case R.id.deleteText:
                Logger.debug("deleteText onClick");
                // Deletion needs at least one selection. The presenter keeps this count through
                // toggleSelectAll and onMovieChecked.
                if (presenter.getSelectedCount() > 0) {
                    showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_DELETE);
                } else {
                    showToastRes(R.string.local_video_delete_no_choose);
                }
                break;
            default:
                break;
        }
    }

    @Override public void onConfirm(CustomDialog dialog, Object value, Object value2,
        CustomDialogType type) {
        Logger.debug("dialog_confirm onClick");
        switch (type) {
            case CUSTOM_DIALOG_TYPE_DELETE:
                // Same split as pull-to-refresh: local deletion needs no network, while server
                // deletion is refused with a toast when offline.
                if(presenter instanceof OfflineHistoryPresenter){
                    presenter.deleteSelected();
                }else {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        presenter.deleteSelected();
                    } else {
                        showToastRes(R.string.warn_network_connection_failure_retry);
                    }
                }

                break;
            case CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY:
                VideoPlayerLauncher.launchVideo(
                    getApplicationContext(), (HistoryModel) value);
                break;
            default:
                super.onConfirm(dialog, value, value2, type);
                break;
        }
    }
}
