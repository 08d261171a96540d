package com.quasavex.wing.pcenter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks the avatar from the gallery into tempAvatarFile (REQUEST_GALLERY), which is cropped next.
 */
class GalleryClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    GalleryClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.headImageLayout.setVisibility(View.INVISIBLE);
        PAccountEditActivity.prepareAvatarFiles(activity);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("output", Uri.fromFile(activity.tempAvatarFile));
        activity.startActivityForResult(intent, PAccountEditActivity.REQUEST_GALLERY);
    }
}
