package com.quasavex.wing.movie;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quasavex.wing.model.DownloadItem;

/** The downloaded episodes of one series, each with its download state. */
class SubDownloadAdapter extends BaseAdapter {

    private final MoviesMyDownloadSubActivity activity;

    SubDownloadAdapter(MoviesMyDownloadSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadItem item = (DownloadItem) activity.items.get(position);
        return DownloadRows.bind(activity, convertView, parent, item,
                DownloadRows.stateText(activity, activity.downloadService, item), activity.editMode,
                activity.selectedItems.contains(item.itemId), activity.imageLoader, activity.displayOptions);
    }
}
