/*
 * A game record whose public fields start at placeholder values, and whose toJson exports a small
 * part of it under JSON keys.
 */
package com.quasavex.unitylib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameModel {

	/**
	 * Numeric fields use -1 for "not set", except rating, downloadCount and flags, which start at
	 * 0. String fields start empty, and extraInfo is the only one that starts null.
	 */
	public long gameId = -1;
	public int status = -1;
	public String description = "";
	public int gameType = -1;
	public int versionCode = -1;
	public String versionName = "";
	public int minVersionCode = -1;
	public String iconUrl = "";
	public String summary = "";
	public long lastOperationTime = -1;
	public String packageName = "";
	public String title = "";
	public String downloadUrl = "";
	public String md5 = "";
	public String category = "";
	public String developer = "";
	public int size = -1;
	public String posterHorUrl = "";
	public String posterVerUrl = "";
	public String screenshotUrl = "";
	public int rating = 0;
	public String forceUpgrade = "";
	public String language = "";
	public String region = "";
	public String releaseDate = "";
	public String tags = "";
	public String extraInfo = null;
	public int minSdk = -1;
	public int maxSdk = -1;
	public String signature = "";
	public int downloadCount = 0;
	public int flags = 0;
	public String remark = "";
	public int downloadTaskId = -1;
	public int upgradeTaskId = -1;
	public String upgradeDownloadLocation = "";
	public int upgradeStatus = -1;
	public String thumbnail = "";
	public String comment = "";
	public String score = "";
	public int categoryId = -1;
	public String gameVersionCode = "";
	public String gameSha = "";
	public int gameProgress = -1;
	public String gameSize = "";
	public String gamePackageType = "";
	public String gameInstallPath = "";
	public String gameInstallManner = "";
	public String gameFileCountInZip = "";
	public String gameFileNameInZip = "";
	public int gameLeftTag = -1;
	public int gameIsInHomePage = -1;
	public int gameIsHotGame = -1;
	public String gameWeight = "";

	/**
	 * Builds a new JSONObject from six fields only: gameId as id, title, packageName as package,
	 * forceUpgrade as force_upgrade, lastOperationTime as last_operation_time, and posterHorUrl as
	 * poster_hor. All other fields are left out. A JSONException is printed and the method returns
	 * null, so callers must check the result.
	 */
	public final JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// A fresh record gives id -1 and last_operation_time -1, with empty strings for the
			// other four keys.
			json.put("id", gameId);
			json.put("title", title);
			json.put("package", packageName);
			json.put("force_upgrade", forceUpgrade);
			json.put("last_operation_time", lastOperationTime);
			json.put("poster_hor", posterHorUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}
