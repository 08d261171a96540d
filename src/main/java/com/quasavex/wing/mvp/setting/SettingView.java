/*
 * Operations a settings view offers: show and refresh the item list, toasts, navigation to another
 * activity, loading state, and dialogs by type.
 */
package com.quasavex.wing.mvp.setting;

import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.mvp.Presenter;
import com.quasavex.wing.mvp.BaseActivity;

import java.util.List;

public interface SettingView extends Presenter<SettingPresenter> {

    void showList(List<?> items);

    void refreshList();

    void showToast(String val);

    void navigateTo(Class<? extends BaseActivity> classBean);

    /**
     * SettingActivity posts this change to the UI thread, so callers need not be on it.
     */
    void setLoading(boolean isLoading);

    void showDialog(CustomDialogType type);
}
