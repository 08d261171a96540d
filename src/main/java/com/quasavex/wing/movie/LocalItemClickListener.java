package com.quasavex.wing.movie;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quasavex.unitylib.model.VideoModel;
import com.quasavex.wing.R;

/** In selection mode a tap marks or unmarks the video; otherwise it plays in the VR player. */
class LocalItemClickListener implements AdapterView.OnItemClickListener {

    private final MoviesLocalActivity activity;

    LocalItemClickListener(MoviesLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view counts the pull-to-refresh header as row 0.
        int index = position - activity.listViewContent.getHeaderViewsCount();
        if (index < 0 || index >= activity.localFiles.size()) {
            return;
        }
        VideoModel video = (VideoModel) activity.localFiles.get(index);
        if (activity.selectMode) {
            ImageView selected = (ImageView) view.findViewById(R.id.selected);
            if (activity.selectedFiles.remove(video.mediaId) == null) {
                activity.selectedFiles.put(video.mediaId, video.playUrl);
                selected.setImageResource(R.drawable.movies_history_select_pressed);
            } else {
                selected.setImageResource(R.drawable.movies_history_select_normal);
            }
            return;
        }
        MoviesLocalActivity.playLocalVideo(activity, video, "360Video".equals(video.multimediaType)
                ? "quasavex.intent.action.video360player" : "quasavex.intent.action.videoplayer");
    }
}
