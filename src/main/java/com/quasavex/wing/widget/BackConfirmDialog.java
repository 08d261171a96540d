package com.quasavex.wing.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks whether to leave a running task: OK calls confirmListener, Cancel only closes the dialog.
 * Set the question with setMessage before showing it.
 */
public class BackConfirmDialog extends AlertDialog {

    public DialogInterface.OnClickListener confirmListener;

    public BackConfirmDialog(Context context, int theme) {
        super(context, theme);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, which);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
