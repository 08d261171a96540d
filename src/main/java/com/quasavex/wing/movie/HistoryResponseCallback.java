package com.quasavex.wing.movie;

import android.view.View;

import com.quasavex.unitylib.database.HistoryMovieContract;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.model.DownloadRecord;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Answers of the history screen: the upload of the phone's history (after which the phone's copy
 * is dropped and the server's first page is asked for), a page of the server history (12 a
 * page), and a deletion.
 */
class HistoryResponseCallback implements ICallBack {

    private final MoviesMyHistoryActivity activity;

    HistoryResponseCallback(MoviesMyHistoryActivity activity) {
        this.activity = activity;
    }

    /** The watched media of a getUserHistoryMedia answer, one object or a list of them. */
    static List parseHistory(JSONObject root) {
        List list = new ArrayList();
        JSONObject media = root.optJSONObject("media");
        if (media == null) {
            return list;
        }
        JSONArray array = media.optJSONArray("medium");
        if (array == null) {
            array = new JSONArray();
            if (media.optJSONObject("medium") != null) {
                array.put(media.optJSONObject("medium"));
            }
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject m = array.optJSONObject(i);
            MovieDetail d = RequestCallback.parseMedium(m);
            d.mediumId = d.mid;
            d.picoUrl = d.playUrl;
            d.wasuUrl = d.mp4Url;
            d.is3D = d.is3d;
            d.is360 = d.immersive;
            d.playTime = m.optInt("history_play_time");
            d.watchTime = m.optString("history_date");
            d.extraInfo = m.optString("history_item_msg");
            d.vrWasuJson = m.optString("item", null);
            list.add(d);
        }
        return list;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        activity.hideDialog();
        activity.refreshView.onRefreshComplete();
        JSONObject root = null;
        try {
            root = isSuccess ? new JSONObject(response) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (root == null || !"success".equals(root.optString("status"))) {
            activity.requestFailLayout.setVisibility(View.VISIBLE);
            return;
        }
        if ("addMediumHistoryPack".equals(tag)) {
            activity.historyManager.database.delete(HistoryMovieContract.TABLE_NAME, null, null);
            activity.requestHistoryPage(activity.currentPage);
        } else if ("getUserHistoryMedia".equals(tag)) {
            activity.currentPage = root.optInt("page", activity.currentPage);
            activity.pageCount = (root.optInt("total") + 11) / 12;
            activity.handler.obtainMessage(1, parseHistory(root)).sendToTarget();
        } else if ("deleteMediumHistory".equals(tag)) {
            for (Iterator i = activity.mediaItems.iterator(); i.hasNext(); ) {
                if (activity.selectedIds.contains(((DownloadRecord) i.next()).mediumId)) {
                    i.remove();
                }
            }
            activity.selectedIds.clear();
            activity.inSelectionMode = false;
            activity.deleteLayout.setVisibility(View.GONE);
            activity.mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
            activity.handler.obtainMessage(1, new ArrayList()).sendToTarget();
            ToastUtil.show(activity, R.string.delete_success_toast_tip);
        }
    }
}
