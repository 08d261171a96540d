package com.quasavex.wing.movie;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quasavex.wing.R;
import com.quasavex.wing.model.DownloadItem;

import java.util.List;

/** One row per downloaded medium; a series shows how many of its episodes are downloaded. */
class DownloadAdapter extends BaseAdapter {

    private final MoviesMyDownloadActivity activity;

    DownloadAdapter(MoviesMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.groupHeads.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.groupHeads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadItem item = (DownloadItem) activity.groupHeads.get(position);
        String info = DownloadRows.isSeries(item)
                ? activity.getString(R.string.legacy_movie_download_episodes, ((List) activity.groups.get(item.mid)).size())
                : DownloadRows.stateText(activity, activity.downloadService, item);
        return DownloadRows.bind(activity, convertView, parent, item, info, activity.editMode,
                activity.selectedIds.contains(item.mid), activity.imageLoader, activity.displayOptions);
    }
}
