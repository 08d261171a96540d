package com.quasavex.wing.movie;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quasavex.wing.model.DownloadItem;

/** In edit mode a tap selects or unselects an episode; otherwise it plays, pauses or resumes. */
class SubItemClickListener implements AdapterView.OnItemClickListener {

    private final MoviesMyDownloadSubActivity activity;

    SubItemClickListener(MoviesMyDownloadSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadItem item = (DownloadItem) activity.items.get(position);
        if (activity.editMode) {
            if (!activity.selectedItems.remove(item.itemId)) {
                activity.selectedItems.add(item.itemId);
            }
        } else if (DownloadRows.open(activity, activity.downloadService, item)) {
            MoviesMyDownloadSubActivity.addPlayRecord(activity, item);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
