package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;

import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;

/**
 * Fills the profile form with the values checkLoginJson read ("username", "birthday", "gender",
 * "aboutme", "avatar", "score"); a null value leaves its field as it is.
 */
class MessageHandler extends Handler {

    private final PAccountEditActivity activity;

    MessageHandler(PAccountEditActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String username = data.getString("username");
        if (username != null) {
            activity.nameEdit.setText(username);
            activity.usernameText.setText(username);
        }
        String birthday = data.getString("birthday");
        if (birthday != null && birthday.length() > 0) {
            activity.birthdayText.setText(birthday);
        }
        String gender = data.getString("gender");
        if ("female".equalsIgnoreCase(gender)) {
            activity.genderText.setText(R.string.movie2d_account_edit_gender_female);
        } else if ("male".equalsIgnoreCase(gender)) {
            activity.genderText.setText(R.string.movie2d_account_edit_gender_male);
        }
        String aboutMe = data.getString("aboutme");
        if (aboutMe != null) {
            activity.signEdit.setText(aboutMe);
        }
        String avatar = data.getString("avatar");
        if (avatar != null && avatar.length() > 0) {
            activity.avatarUrl = avatar;
            WingApp.getInstance().imageLoader.displayImage(avatar, activity.avatarView, activity.avatarDisplayOptions);
        }
        String integral = String.format(activity.getResources().getString(R.string.pico_integral), data.getInt("score"));
        activity.integralText.setText(Html.fromHtml(integral));
    }
}
