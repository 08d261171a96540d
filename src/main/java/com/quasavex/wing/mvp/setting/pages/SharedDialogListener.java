/*
 * Holds one shared dialog listener with no state that sends every button press to the static
 * DeveloperActivity.onDialogButtonClick; unlike the other Developer listeners it captures no
 * activity.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.content.DialogInterface;

final class SharedDialogListener implements DialogInterface.OnClickListener {
    private static final SharedDialogListener INSTANCE = new SharedDialogListener();

    private SharedDialogListener() {
    }

    public static DialogInterface.OnClickListener instance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeveloperActivity.onDialogButtonClick(dialog, which);
    }
}
