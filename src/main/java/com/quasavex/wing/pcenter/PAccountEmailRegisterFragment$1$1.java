package com.quasavex.wing.pcenter;

import android.content.DialogInterface;

/**
 * Clears the fragment's resultDialog on dismiss, so the affirm branch never reuses a closed
 * dialog.
 */
class PAccountEmailRegisterFragment$1$1 implements DialogInterface.OnDismissListener {
    final PAccountEmailRegisterFragment$1 callback;

     PAccountEmailRegisterFragment$1$1(PAccountEmailRegisterFragment$1 callback)
      {
        this.callback = callback;
      }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
       callback.instance.resultDialog = null;
    }
}
