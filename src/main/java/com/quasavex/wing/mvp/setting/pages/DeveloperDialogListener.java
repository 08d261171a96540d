/*
 * Forwards a dialog button press to the static DeveloperActivity.onAddTo, together with the
 * activity captured by create, the dialog and the index of the pressed button.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.content.DialogInterface;

final class DeveloperDialogListener implements DialogInterface.OnClickListener {
    private final DeveloperActivity activity;

    private DeveloperDialogListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(DeveloperActivity activity) {
        return new DeveloperDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeveloperActivity.onAddTo(this.activity, dialog, which);
    }
}
