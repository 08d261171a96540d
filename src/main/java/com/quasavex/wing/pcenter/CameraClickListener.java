package com.quasavex.wing.pcenter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * Takes the avatar with the camera into avatarFile (REQUEST_CAMERA).
 */
class CameraClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    CameraClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.headImageLayout.setVisibility(View.INVISIBLE);
        PAccountEditActivity.prepareAvatarFiles(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.avatarFile));
        activity.startActivityForResult(intent, PAccountEditActivity.REQUEST_CAMERA);
    }
}
