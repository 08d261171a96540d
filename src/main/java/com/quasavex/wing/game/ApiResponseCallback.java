package com.quasavex.wing.game;

import android.view.View;
import android.widget.ImageView;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.utils.JsonUtils;

/**
 * Answer of getGame: shows the game, its banner (the video page when the game has a video, then
 * the poster) and its buttons, or the failure area.
 */
final class ApiResponseCallback implements ICallBack {
	private final GamesDetailActivity activity;

	ApiResponseCallback(GamesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
		activity.hideDialog();
		GameDetail game = isSuccess && response != null ? JsonUtils.parseGameDetail(response) : null;
		if (game == null || game.gameId < 0) {
			activity.requestFailLayout.setVisibility(View.VISIBLE);
			return;
		}
		activity.requestFailLayout.setVisibility(View.GONE);
		activity.gameInfo = game;
		activity.bannerList.clear();
		if (game.videoImages != null && game.videoImages.length() > 0) {
			activity.playVideo();
			activity.bannerList.add(activity.videoView);
		}
		ImageView poster = new ImageView(activity);
		poster.setScaleType(ImageView.ScaleType.FIT_XY);
		activity.mImageLoader.displayImage(game.posterHorUrl, poster, activity.displayOptions);
		activity.bannerList.add(poster);
		activity.viewPager.setAdapter(activity.bannerAdapter);
		activity.showGameInfo();
		activity.refreshButtonState();
	}
}
