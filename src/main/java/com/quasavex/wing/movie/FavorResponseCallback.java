package com.quasavex.wing.movie;

import android.view.View;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieList;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.Mode;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.JsonUtils;

import java.util.Iterator;

/** Answers of the favorites page request and of the delete request. */
class FavorResponseCallback implements ICallBack {

    private final MoviesMyFavorActivity activity;

    FavorResponseCallback(MoviesMyFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        activity.hideDialog();
        activity.refreshListView.onRefreshComplete();
        if ("getUserFavoriteMedia".equals(tag)) {
            if (!isSuccess) {
                activity.requestFailLayout.setVisibility(View.VISIBLE);
                return;
            }
            MovieList list = JsonUtils.parseMovieList(response);
            if (list.movies != null && list.movies.size() > 0) {
                activity.page = list.page;
                activity.items.addAll(list.movies);
            }
            if (activity.adapter == null) {
                activity.adapter = new FavorAdapter(activity);
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.notifyDataSetChanged();
            }
            activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
            // No more pages: pulling from the end stops.
            if (activity.items.size() >= list.total) {
                activity.refreshListView.setMode(Mode.DISABLED);
            }
        } else if ("deleteMediumFavorite".equals(tag)) {
            if (!isSuccess) {
                activity.requestFailLayout.setVisibility(View.VISIBLE);
                return;
            }
            for (Iterator iter = activity.items.iterator(); iter.hasNext();) {
                if (activity.selectedIds.contains(((MovieDetail) iter.next()).mid)) {
                    iter.remove();
                }
            }
            activity.selectedIds.clear();
            activity.adapter.notifyDataSetChanged();
            activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
            ToastUtil.show(activity, R.string.delete_success_toast_tip);
            activity.updateSelectionViews(true, false);
        }
    }
}
