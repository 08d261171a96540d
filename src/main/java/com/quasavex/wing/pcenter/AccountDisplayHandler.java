package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;

/**
 * Shows on the account page the user info that checkLoginJson read ("username", "avatar",
 * "score", "vip", "vip_right", "vip_expired_at"), as onResume shows the stored one.
 */
class AccountDisplayHandler extends Handler {

    private final PAccountDisplayActivity activity;

    AccountDisplayHandler(PAccountDisplayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        activity.nameText.setText(data.getString("username"));
        String integral = String.format(activity.getResources().getString(R.string.pico_integral),
                data.getInt("score"));
        activity.integralText.setText(Html.fromHtml(integral));
        if (data.getString("avatar") != null) {
            WingApp.getInstance().imageLoader.displayImage(data.getString("avatar"), activity.avatarImage,
                    activity.imageOptions);
        }
        if (data.getInt("vip") > 0 && data.getInt("vip_right") > 0) {
            activity.vipValidityText.setVisibility(View.VISIBLE);
            activity.vipValidityText.setText(data.getString("vip_expired_at", "").split(" ")[0]);
            activity.vipText.setText(R.string.movie2d_account_display_my_vip);
        } else {
            activity.vipValidityText.setVisibility(View.GONE);
            activity.vipText.setText(R.string.movie2d_account_display_vip);
        }
    }
}
