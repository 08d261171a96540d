package com.quasavex.wing.message;

import android.content.DialogInterface;

/** "Not now" of the update message: closes the dialog (and with it the screen). */
class UnupgradeClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
