package com.quasavex.wing.movie;

import android.os.Handler;
import android.os.Message;

import com.quasavex.wing.R;
import com.quasavex.wing.model.DownloadRecord;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Message 1 carries a page of the server history (a list of MovieDetail, possibly empty): it is
 * added to what the screen holds, and the whole is shown again in "today" and "earlier" groups.
 */
class HistoryHandler extends Handler {

    private final MoviesMyHistoryActivity activity;

    HistoryHandler(MoviesMyHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        activity.mediaItems.addAll(MoviesMyHistoryActivity.toMediaItems((List) msg.obj));
        List today = new ArrayList();
        List earlier = new ArrayList();
        for (Iterator i = activity.mediaItems.iterator(); i.hasNext(); ) {
            DownloadRecord record = (DownloadRecord) i.next();
            String day = record.watchTime == null ? "" : record.watchTime.split(" ")[0];
            (day.equals(activity.todayDate) ? today : earlier).add(record);
        }
        activity.loggedInGroups.clear();
        activity.groupTitles.clear();
        if (today.size() > 0) {
            activity.groupTitles.add(activity.getString(R.string.today));
            activity.loggedInGroups.add(today);
        }
        if (earlier.size() > 0) {
            activity.groupTitles.add(activity.getString(R.string.early));
            activity.loggedInGroups.add(earlier);
        }
        activity.totalCount = activity.mediaItems.size();
        activity.selectionViews.clear();
        if (activity.historyAdapter == null) {
            activity.historyAdapter = new HistoryAdapter(activity, activity);
            activity.expandableList.setAdapter(activity.historyAdapter);
            activity.expandableList.setEmptyView(activity.emptyView);
        }
        activity.historyAdapter.notifyDataSetChanged();
        for (int i = 0; i < activity.groupTitles.size(); i++) {
            activity.expandableList.expandGroup(i);
        }
        activity.refreshView.setMode(activity.currentPage < activity.pageCount ? Mode.PULL_FROM_END : Mode.DISABLED);
    }
}
