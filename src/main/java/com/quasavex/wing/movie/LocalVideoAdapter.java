package com.quasavex.wing.movie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.unitylib.model.VideoModel;
import com.quasavex.wing.R;

/** Videos on the phone: thumbnail, name and size; in selection mode a mark per video. */
class LocalVideoAdapter extends BaseAdapter {

    private final MoviesLocalActivity activity;

    LocalVideoAdapter(MoviesLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.localFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.localFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.movies_my_favor_item, parent, false);
        }
        VideoModel video = (VideoModel) activity.localFiles.get(position);
        activity.imageLoader.displayImage(video.thumbPath == null ? null : "file://" + video.thumbPath,
                (ImageView) convertView.findViewById(R.id.movies_posters), activity.imageOptions);
        String name = video.displayName != null ? video.displayName : video.title;
        ((TextView) convertView.findViewById(R.id.title))
                .setText(name + "\n" + MoviesLocalActivity.formatFileSize(video.fileSize));
        ImageView selected = (ImageView) convertView.findViewById(R.id.selected);
        selected.setVisibility(activity.selectMode ? View.VISIBLE : View.GONE);
        selected.setImageResource(activity.selectedFiles.containsKey(video.mediaId)
                ? R.drawable.movies_history_select_pressed : R.drawable.movies_history_select_normal);
        return convertView;
    }
}
