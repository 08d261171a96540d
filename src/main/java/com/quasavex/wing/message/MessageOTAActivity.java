/*
 * Shows a title-less, two-button upgrade prompt for an auto-update push message that
 * MessageReceiver posted. If the "id" extra is positive, the message row is marked read before the
 * dialog appears. UpgradeClickListener is bound to the dialog's negative button and
 * UnupgradeClickListener to its positive button. The dismiss listener receives the id as an int,
 * which matches the id the notification was posted under.
 */
package com.quasavex.wing.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.quasavex.unitylib.manager.MessageDBManager;
import com.quasavex.wing.R;

public class MessageOTAActivity extends Activity {

    Context context = null;
    private AlertDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before any content is attached, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        Intent intent = this.getIntent();
        long notifyId = intent.getLongExtra("id", 0);
        // The receiver posts notifications under the row id cast to int; this cast gives the same
        // value to pass to OtaDismissListener.
        int notifyIdInt = (int)notifyId;

        if (notifyId > 0) {
            MessageDBManager.getInstance(MessageOTAActivity.this).markRead(notifyId);
        }

        dialog = new AlertDialog.Builder(MessageOTAActivity.this)
                .setMessage(R.string.movie2d_account_setting_dialog_upgrade_title)
                .setNegativeButton(R.string.movie2d_account_setting_dialog_upgrade, upgradeClickListener)
                .setPositiveButton(R.string.movie2d_account_setting_dialog_unupgrade, unupgradeClickListener).show();

        // Touches outside the dialog do not close it, so it goes away only through a button or
        // another dismiss path.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new OtaDismissListener(MessageOTAActivity.this, notifyIdInt));
    }

    private DialogInterface.OnClickListener upgradeClickListener = new UpgradeClickListener(MessageOTAActivity.this);

    private DialogInterface.OnClickListener unupgradeClickListener = new UnupgradeClickListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before its activity goes away avoids Android's
        // leaked-window error.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
