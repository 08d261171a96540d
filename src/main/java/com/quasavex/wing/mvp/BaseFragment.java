package com.quasavex.wing.mvp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.FeaturedItem;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.file.ImageCacheManager;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.dialog.SelectableItem;
import com.quasavex.wing.widget.dialog.SelectorDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * This class is to wrap some codes should be used in all fragment classes.
 * The hosting activity must implement {@link HostProxy}.
 */
public abstract class BaseFragment extends Fragment implements
        CustomDialog.OnActionListener, SelectorDialog.OnSelectListener {

    /**
     * Both fields are null until the method below sets them and again after onDetach() runs. Methods that
     * check baseActivity do nothing in those periods.
     */
    public BaseActivity baseActivity = null;//父activity
    public HostProxy    hostActivity = null;//父activity

    public TextView titleView;
    public ImageView titleImage;

    /**
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The host must extend BaseActivity. This cast runs before the HostProxy check, so any
        // other host fails here first.
        baseActivity = (BaseActivity) getActivity();

        if (!(context instanceof HostProxy)) {
            throw new RuntimeException(context.toString()
                    + " must implement HostProxy");
        }
        hostActivity = (HostProxy) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear memory
        ImageCacheManager.getInstance().clearMemoryCache(baseActivity);
        // Cleared only after the cache call above has used baseActivity.
        hostActivity = null;
        baseActivity = null;
    }

    /**
     * openMovieDetail.
     * @param mediaGroup mediaGroup
     * @param from from
     */
    public void openMovieDetail(Movie mediaGroup, FromType from) {
        if (baseActivity != null && mediaGroup != null) {
            baseActivity.openMovieDetail(mediaGroup.getMid(),
                    mediaGroup.getMediaType(), from);
        }
    }

    /**
     * openMovieDetail.
     * @param fi FeaturedItem
     * @param from from
     */
    public void openMovieDetail(FeaturedItem fi, FromType from) {
        // Skips items lacking a group id or media type, because the activity's openMovieDetail
        // needs the media type to be set.
        if (fi != null && fi.getMediaGroupId() != null
                && fi.getMediaType() != null) {
            baseActivity.openMovieDetail(String.valueOf(fi.getResourceId()),
                    fi.getMediaType(), from);
        }
    }

    /**
     * Set page title.
     * 
     * @param pageTitle
     */
    public void setPageTitle(String pageTitle) {
    }

    /**
     * Set up a custom title bar. This is to wrap the titleBar widget findxxx and
     * initialize.
     * 
     * @param rootView Root view
     * @param title1 Title to display
     * @param titleBarType : selected layout.
     */
    public void setupTitleBar(final View rootView, final String title1,
            final TitleBarType titleBarType) {

        if (baseActivity != null) {

            // Binding through the activity points its title fields at this fragment's views. The
            // fragment copies them so both refer to the same views.
            baseActivity.bindTitleBar(rootView, titleBarType);

            // sync the two instances to reference the same ones.
            titleView = baseActivity.titleView;
            titleImage = baseActivity.titleImage;

            // Set after binding, so this replaces the text that TYPE_HOME_RECOMMEND clears.
            if (titleView != null) {
                titleView.setText(title1);
            }
        }
    }

    /**
     * This is a quick method to setup titlebar with a string resource id.
     * 
     * @param rootView
     * @param titleRes
     * @param tt
     */
    public void setupTitleBarWithRes(View rootView, final int titleRes, TitleBarType tt) {
        setupTitleBar(rootView, getString(titleRes), tt);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This method and onPause() both use the simple class name, so page start and end pair up by
        // name.
        NestAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        NestAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public void showListDialog(List<SelectableItem> data, String preference,
               Object fromObject, Object extraObject) {

        new SelectorDialog.Builder(baseActivity).configure(
                data,
                preference,
                fromObject,
                extraObject,
                this)
        .build().show();
    }

    @Override
    public void onSelect(View view, int position, String text, Object fromObject,
                Object extra) {
    }

    public void showCustomDialog(Object fromObject, Object extraObject, CustomDialogType type) {

        // Unlike BaseActivity.showCustomDialog, this neither pauses the proximity sensor nor is
        // tracked by isDialogShowing.
        new CustomDialog.Builder(baseActivity).configure(type, fromObject, extraObject,
                null, this).build().show();
    }

    public void showCustomDialogWithExtra(Object fromObject, Object extraObject,
            Object ExtraObject2, CustomDialogType type) {

        new CustomDialog.Builder(baseActivity).configure(type, fromObject, extraObject,
                ExtraObject2, this).build().show();
    }

    @Override
    public void onCancel(CustomDialog dialog, Object fromObject, Object extraObject,
            CustomDialogType type) {
    }

    @Override
    public void onConfirm(CustomDialog dialog, Object fromObject, Object extraObject,
            CustomDialogType type) {
        // For the gyroscope dialog, the fragment opens the Unity launcher, while
        // BaseActivity.onConfirm opens the transition screen.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR == type) {
            baseActivity.openUnityLauncher();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // An intent that resolves to no activity is logged instead of thrown.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.error(e.toString());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        try {
            super.startActivityForResult(intent, requestCode, bundle);
        } catch (ActivityNotFoundException e) {
            Logger.error(e.toString());
        }
    }
}
