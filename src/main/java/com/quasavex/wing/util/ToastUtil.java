package com.quasavex.wing.util;

import android.content.Context;

import com.quasavex.wing.widget.component.ToastUtils;

/**
 * Toast helper of the older screens; the bubble toast of widget/component/ToastUtils does the work.
 * The int after the text is the bubble background.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int textId) {
        ToastUtils.showToast(context, textId);
    }

    public static void show(Context context, int textId, int backgroundId) {
        ToastUtils.showToast(context, textId, backgroundId);
    }

    public static void showToast(Context context, int textId, int backgroundId) {
        ToastUtils.showToast(context, textId, backgroundId);
    }

    public static void showWithBackground(Context context, int textId, int backgroundId) {
        ToastUtils.showToast(context, textId, backgroundId);
    }

    public static void showWithIcon(Context context, int textId, int backgroundId) {
        ToastUtils.showToast(context, textId, backgroundId);
    }

    public static void showMessage(Context context, int textId, int backgroundId) {
        ToastUtils.showToast(context, textId, backgroundId);
    }

    public static void showWarning(Context context, int textId, int backgroundId) {
        ToastUtils.showStyledToast(context, textId, backgroundId);
    }

    public static void showErrorToast(Context context, int textId) {
        ToastUtils.showStyledToast(context, textId);
    }
}
