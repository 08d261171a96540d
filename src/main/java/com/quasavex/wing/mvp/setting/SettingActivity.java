/*
 * Settings screen acting as the view for SettingPresenter. It renders the items the presenter
 * supplies in a multi-type list, and also shows toasts and dialogs, navigates, and switches the
 * loading view on the UI thread. onCreate registers adapters for TopPadding and UserCenterItem
 * before the presenter builds items and requests the version. Item clicks are mapped from list
 * position to a presenter action, with the positions remapped when no user is cached. Resume and
 * pause are forwarded to the presenter and reported to NestAgent.
 */
package com.quasavex.wing.mvp.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.main.user.usercenter.EmptyBlockAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.OnItemClickListener;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.dialog.SelectableItem;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.List;

/**
 *
 * setting
 */
public class SettingActivity extends BaseActivity implements OnItemClickListener, SettingView {

    /**
     * Created in onCreate with this activity as both context and view; the callbacks below reach
     * it through getPresenter.
     */
    SettingPresenter mPresenter;
    // loading
    View loadingView10;
    private PicoMultiTypeView multiTypeView;
    /**
     * Title text of the maximum download resolution row, which onItemClick compares against to
     * recognize that row.
     */
    private String maxResolutionTitle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multitype);

        mPresenter = new SettingPresenter(this, this);

        loadingView10 = findViewById(R.id.loading);
        multiTypeView = (PicoMultiTypeView) findViewById(R.id.multi_type_main_content);
        // Registered before buildItems runs below, so the items it produces can be bound.
        multiTypeView.getAdapter().register(TopPadding.class, new EmptyBlockAdapter(this));
        multiTypeView.getAdapter().register(UserCenterItem.class, new UserCenterAdapter(this, this));
        setTitleBarWithRes(
                R.drawable.activity_fragment_main_bg_c,
                R.string.title_activity_setting,
                TitleBarType.TYPE_BACK_NORMAL);

        getPresenter().buildItems();
        // onItemClick reads this value, so it must be loaded before the user can click.
        maxResolutionTitle = getResources().getString(R.string.setting_title_support_max_download_resolution);
        getPresenter().requestVersion();
    }

    @Override
    public void showList(List<?> contents) {
        multiTypeView.appendContents(contents);
    }

    @Override
    public void refreshList() {
        multiTypeView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showToast(String text) {
        super.showToast(text);
    }

    @Override
    public void navigateTo(Class<? extends BaseActivity> toClass) {
        Intent intent = new Intent(this, toClass);
        super.startActivity(intent);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Posted to the UI thread, so the presenter may call this from any thread.
        runOnUiThread(
                SettingVisibilityRunnable.create(this, isLoading));
    }

    @Override
    public void showDialog(CustomDialogType type) {
        switch (type) {
            case CUSTOM_DIALOG_TYPE_DOWNLOAD_HINT:
                showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_DOWNLOAD_HINT);
                break;
            case CUSTOM_DIALOG_TYPE_MAX_CACHE_VIDEO_RESOLUTION:
                List<SelectableItem> items = getPresenter().getResolutionChoices();
                showListDialog(items, "key_DOWNLOAD_VIDEO_RESOLUTION", null, null);
                break;
        }
    }

    public SettingPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onConfirm(CustomDialog customDialog, Object object, Object key, CustomDialogType type) {
        // Only confirmation of the download hint dialog is handled here, by asking the presenter
        // to toggle the WLAN setting; all other dialog types go to the base class.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_DOWNLOAD_HINT == type) {
            getPresenter().toggleWlanFromDialog();
        } else {
            super.onConfirm(customDialog, object, key, type);
        }
    }

    @Override
    public void onSelect(View view, int postion, String key, Object value, Object object) {
        // The base class handles the selection first, then the presenter refreshes the items so
        // the list can show the new value.
        super.onSelect(view, postion, key, value, object);
        getPresenter().refreshItems();
    }

    @Override
    protected void onResume() {
        // The presenter resumes before the base onResume and pauses only after the base onPause.
        getPresenter().resume();
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("SettingActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("SettingActivity");
        getPresenter().pause();
    }

    @Override
    public void onItemClick(int index, UserCenterItem item) {
        // Without a cached user, the resolution row is found by its title and sent to case -1, and
        // positions above 3 move back by two; for example, position 7 becomes 5, which opens
        // calibration.
        if (!getPresenter().hasCachedUser(this)) {
            if (maxResolutionTitle.equals(item.getTitle())) {
                index = -1;
            } else if (index > 3) {
                index = index - 2;
            }
        }
        // There is no default case, so any position not listed, such as an even one, does nothing.
        switch (index) {
            // -1, 1, 3, 5, 7, 9, 11
            case -1:
                mPresenter.showResolutionDialog();
                break;
            case 1:
                mPresenter.toggleNotification();
                break;
            case 3:
                mPresenter.toggleWlanDownload();
                break;
            case 5:
                mPresenter.openCalibration();
                break;
            case 7:
                mPresenter.requestUpdateCheck();
                break;
            case 9:
                mPresenter.clearCache();
                break;
            case 11:
                mPresenter.openAbout();
                break;
        }
    }
}
