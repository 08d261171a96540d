package com.quasavex.wing.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.model.DownloadRecord;
import com.quasavex.wing.util.UserSession;

import java.util.List;

/**
 * The history in day groups (the server's when logged in, else the phone's): poster, title and
 * what was watched; in selection mode a mark per medium, which a tap on it toggles.
 */
class HistoryAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final MoviesMyHistoryActivity activity;

    HistoryAdapter(Context context, MoviesMyHistoryActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    private List groups() {
        return UserSession.isLoggedIn() ? activity.loggedInGroups : activity.groupedItems;
    }

    @Override
    public int getGroupCount() {
        return Math.min(groups().size(), activity.groupTitles.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) groups().get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return activity.groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) groups().get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.movies_my_history_group, parent, false);
        }
        ((TextView) convertView).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.movies_my_favor_item, parent, false);
        }
        final DownloadRecord record = (DownloadRecord) getChild(groupPosition, childPosition);
        WingApp.getInstance().imageLoader.displayImage(record.imageUrl,
                (ImageView) convertView.findViewById(R.id.movies_posters), activity.imageOptions);
        String title = record.title;
        if (record.extraInfo != null && record.extraInfo.length() > 0) {
            title = title + "\n" + record.extraInfo;
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(title);
        final ImageView selected = (ImageView) convertView.findViewById(R.id.selected);
        activity.selectionViews.put(record.mediumId, selected);
        selected.setVisibility(activity.inSelectionMode ? View.VISIBLE : View.GONE);
        selected.setImageResource(activity.selectedIds.contains(record.mediumId)
                ? R.drawable.movies_history_select_pressed : R.drawable.movies_history_select_normal);
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.selectedIds.remove(record.mediumId)) {
                    selected.setImageResource(R.drawable.movies_history_select_normal);
                } else {
                    activity.selectedIds.add(record.mediumId);
                    selected.setImageResource(R.drawable.movies_history_select_pressed);
                }
            }
        });
        return convertView;
    }
}
