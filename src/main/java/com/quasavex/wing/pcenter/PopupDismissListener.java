package com.quasavex.wing.pcenter;

import android.widget.PopupWindow;

/**
 * Forgets the closed birthday picker.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final PAccountEditActivity activity;

    PopupDismissListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.datePopup = null;
    }
}
