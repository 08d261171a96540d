package com.quasavex.wing.auth.persentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.common.eventbus.Subscribe;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.view.UserProfileView;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;
import com.quasavex.wing.pvrauth2.framework.AuthService;
import com.quasavex.wing.widget.component.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fills the profile form from the account and saves it through AuthService: a saved profile
 * (event 531) closes the screen, a failure (event 256) shows its message. A new avatar is shown
 * only; the user centre has no call to upload a picture.
 */
public class EditUserPresenter {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private final Activity activity;
    private final UserProfileView view;
    private final EventBusManager eventBus;
    private final ErrorMessageHelper errorHelper;
    private volatile boolean saving;

    public EditUserPresenter(Activity activity, UserProfileView view, EventBusManager eventBus,
                             ErrorMessageHelper errorHelper) {
        this.activity = activity;
        this.view = view;
        this.eventBus = eventBus;
        this.errorHelper = errorHelper;
        eventBus.register(this);
    }

    public void loadUserInfo() {
        if (!AccountUtils.isLoggedIn(activity)) {
            return;
        }
        String username = AccountUtils.getUserData2(activity, "extra-username");
        String gender = AccountUtils.getUserData2(activity, "extra-gender");
        view.setAvatar(AccountUtils.getUserData2(activity, "extra-avatar"));
        view.setUsername(username);
        view.setNickname(username);
        view.setBirthday(AccountUtils.getUserData2(activity, "extra-birthday"));
        view.setGender(gender == null ? "male" : gender);
        view.setAboutMe(AccountUtils.getUserData2(activity, "extra-about-me"));
        view.setScore(AccountUtils.getUserData2(activity, "extra-score"));
    }

    public void checkLogin() {
        if (!AccountUtils.isLoggedIn(activity)) {
            activity.finish();
        }
    }

    public void takePhoto() {
        startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void pickImage() {
        startForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    public void saveProfile() {
        Bundle data = new Bundle();
        data.putStringArray("data", new String[]{view.getNickname(), view.getAboutMeText(), null,
                view.getGenderCode() == 0 ? "male" : "female", view.getBirthday()});
        saving = true;
        view.setLoading(true);
        AuthService.updateUser(activity, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            view.setAvatarUri(data.getData());
        }
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            Uri uri = saveCameraThumbnail((Bitmap) data.getExtras().get("data"));
            if (uri != null) {
                view.setAvatarUri(uri);
            }
        }
    }

    public void onDestroy() {
        eventBus.unregister(this);
    }

    @Subscribe
    public void onAuthEvent(final ResultCode result) {
        if (!saving || (result.getCode() != 531 && result.getCode() != 256)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saving = false;
                view.setLoading(false);
                if (result.getCode() == 531) {
                    activity.finish();
                } else {
                    ToastUtils.showStyledToast(activity, errorHelper.resolveErrorMessage(
                            (Exception) result.getData(), activity.getString(R.string.edit_user_save_failed)));
                }
            }
        });
    }

    private Uri saveCameraThumbnail(Bitmap bitmap) {
        File file = new File(activity.getCacheDir(), "avatar_camera_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showStyledToast(activity, activity.getString(R.string.edit_user_no_picture_app));
        }
    }
}
