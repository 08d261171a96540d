/*
 * Loads the game list from the download manager's local cache instead of a normal load, once the
 * service is bound. It then hands that list to the view in a single showGames call with error code
 * 0 and no featured items.
 */
package com.quasavex.wing.mvp.main.game.download;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.model.Category2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFeaturedCachePresenter extends DownloadPresenter {

public GameFeaturedCachePresenter(Context context, Category2 gameRequest, GameFeaturedView rack) {
		super(context, gameRequest, rack);
	}

	@Override
	protected void onServiceBound() {
		try {
			// If downloadManager is null, or reading or parsing throws, the channels keep their
			// earlier value and the view is still shown.
			if(null != downloadManager){
				String cache = downloadManager.readCache();
				request.setChannels(parseGames(cache));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(isPresenterAlive()){
			presenterRef.get().showGames(0, request.getChannels(), null);
		}
	}
	
	/**
	 * Returns an empty list for null or empty input. A JSON error stops the loop but keeps the
	 * entries parsed so far; for example, a non-object third element yields two entries.
	 */
	private List<GameDownloadEntity> parseGames(String json) {
		List<GameDownloadEntity> list = new ArrayList<GameDownloadEntity>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					list.add(GameDownloadEntity.fromJson(object));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
