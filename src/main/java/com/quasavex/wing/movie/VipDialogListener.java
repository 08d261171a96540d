package com.quasavex.wing.movie;

import android.app.Activity;
import android.content.Intent;

import com.quasavex.wing.auth.ui.SignInActivity;
import com.quasavex.wing.mvp.vip.VIPTypeListActivity;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.DeleteDialog;

/**
 * "OK" of the VIP prompt: signs in first when needed, else opens the VIP offers. The screen plays
 * on its return (request 663) once the user is a VIP.
 */
class VipDialogListener implements DeleteDialog.OnDeleteListener {

    private final Activity activity;

    VipDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete() {
        Class<?> target = UserSession.isLoggedIn() ? VIPTypeListActivity.class : SignInActivity.class;
        activity.startActivityForResult(new Intent(activity, target), 663);
    }
}
