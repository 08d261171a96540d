package com.quasavex.wing.movie;

import android.text.TextUtils;
import android.view.View;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.model.MovieEpisodeList;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Answers of the detail screen's requests, told apart by tag: the medium, a page of its episodes
 * (30 a page), and adding or removing the favourite.
 */
class RequestCallback implements ICallBack {

    private final MoviesDetailActivity activity;

    RequestCallback(MoviesDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The medium object of a getMedium answer: the older parser's fields, then the names the detail
     * screen reads them under.
     */
    static MovieDetail parseMedium(JSONObject m) {
        MovieDetail d = JsonUtils.parseMovieDetail(m);
        d.mediaCode = d.mid;
        d.posterUrl = TextUtils.isEmpty(d.imageUrl2) ? d.imageUrl : d.imageUrl2;
        d.actors = d.actor;
        d.hosts = d.host;
        d.episodeCount = d.total;
        // media_type: "1", "2" and "5" are the kinds with episodes, "2" listed by title.
        d.chargeType = m.optString("media_type");
        d.type = d.chargeType;
        // logo_img: "2" and "8" mark VIP media.
        d.mediaType = d.logoLabel;
        d.mp4Url = TextUtils.isEmpty(d.mp4Url) ? d.playUrl : d.mp4Url;
        d.downloadUrl = d.playUrl;
        d.wasuDownloadUrl = d.mp4Url;
        d.isFavorited = d.favorited;
        return d;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        activity.hideDialog();
        if ("getMedium".equals(tag)) {
            JSONObject medium = null;
            try {
                medium = isSuccess ? new JSONObject(response).getJSONObject("medium") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (medium == null) {
                activity.requestFailLayout.setVisibility(View.VISIBLE);
                return;
            }
            activity.movieDetail = parseMedium(medium);
            activity.showMovieDetail();
            if (activity.episodeCount > 1) {
                activity.mediumRequest.getMediaItems(activity.mediaId, "30", "1", "getMediaItems", this);
            }
        } else if ("getMediaItems".equals(tag)) {
            activity.loadingMore = false;
            if (!isSuccess) {
                return;
            }
            MovieEpisodeList list = JsonUtils.parseEpisodeList(response);
            if (list.episodes == null || list.episodes.isEmpty()) {
                return;
            }
            activity.currentPage = list.page;
            activity.totalPages = (list.total + 29) / 30;
            if (activity.episodes == null) {
                activity.episodes = new ArrayList();
            }
            activity.episodes.addAll(list.episodes);
            activity.episodeItems = activity.episodes;
            if (activity.selectedEpisode == null) {
                activity.selectedEpisode = (MovieEpisodeDetail) activity.episodes.get(0);
            }
            if (activity.episodeAdapter == null) {
                activity.episodeAdapter = new EpisodeAdapter(activity);
                activity.episodesGridView.setAdapter(activity.episodeAdapter);
            }
            activity.episodeAdapter.notifyDataSetChanged();
            activity.episodeExpandLayout.setVisibility(View.VISIBLE);
            activity.moreEpisodeImage.setVisibility(activity.currentPage < activity.totalPages ? View.VISIBLE : View.GONE);
        } else if ("addMediumFavorite".equals(tag) || "deleteMediumFavorite".equals(tag)) {
            boolean adding = "addMediumFavorite".equals(tag);
            if (!isSuccess) {
                ToastUtil.show(activity, adding ? R.string.movies_detail_add_favorite_fail
                        : R.string.movies_detail_delete_medium_favorite_fail);
                return;
            }
            activity.isFavorited = adding;
            activity.collectImage.setImageResource(adding ? R.drawable.movies_details_collection_collected
                    : R.drawable.movies_collect_src);
            ToastUtil.show(activity, adding ? R.string.movies_detail_add_favorite_success
                    : R.string.movies_detail_delete_medium_favorite_success);
        }
    }
}
