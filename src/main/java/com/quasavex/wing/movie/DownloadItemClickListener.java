package com.quasavex.wing.movie;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quasavex.wing.model.DownloadItem;

import java.util.List;

/**
 * In edit mode a tap selects or unselects a medium with all its files. Otherwise a series opens
 * its episodes and a single file plays, pauses or resumes.
 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {

    private final MoviesMyDownloadActivity activity;

    DownloadItemClickListener(MoviesMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadItem item = (DownloadItem) activity.groupHeads.get(position);
        if (activity.editMode) {
            List files = (List) activity.groups.get(item.mid);
            if (activity.selectedIds.remove(item.mid)) {
                activity.selectedGroupIds.removeAll(files);
            } else {
                activity.selectedIds.add(item.mid);
                activity.selectedGroupIds.addAll(files);
            }
        } else if (DownloadRows.isSeries(item)) {
            Intent intent = new Intent(activity, MoviesMyDownloadSubActivity.class);
            intent.putExtra("mid", item.mid);
            activity.startActivityForResult(intent, activity.requestCode);
        } else if (DownloadRows.open(activity, activity.downloadService, item)) {
            MoviesMyDownloadActivity.addPlayRecord(activity, item);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
