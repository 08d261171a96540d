/*
 * Shows or hides the payment screen's loading view. It is posted to the UI thread by the activity,
 * and GONE rather than INVISIBLE means the hidden view takes no layout space.
 */
package com.quasavex.wing.mvp.payment;

import android.view.View;

final class LoadingVisibilityRunnable implements Runnable {

    private final PaymentActivity activity;
    private final boolean visible;

    private LoadingVisibilityRunnable(PaymentActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(PaymentActivity activity, boolean visible) {
        return new LoadingVisibilityRunnable(activity, visible);
    }

    @Override
    public void run() {
        activity.loadingView9.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
