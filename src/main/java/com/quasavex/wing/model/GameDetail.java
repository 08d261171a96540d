package com.quasavex.wing.model;

/**
 * A game as the old game screens show it; GameUtils copies it to and from the stored GameModel.
 * downloadId is the id of the running download of the game; its zip is named after packageName.
 */
public class GameDetail {
	public long gameId = -1;
	public String title = "";
	public String packageName = "";
	public int categoryId = -1;
	public String developer = "";
	public String language = "";
	public String posterHorUrl = "";
	public String iconUrl = "";
	public String screenshotUrl = "";
	public String comment = "";
	public String score = "";
	public String tags = "";
	public String forceUpgrade = "";
	public String description = "";
	public String signature = "";
	public String remark = "";
	public String maxSdk = "";
	public String[] extraInfo = new String[0];
	public int versionCode = -1;
	public int size = -1;
	public int downloadCount = 0;
	public int status = -1;
	public int downloadTaskId = -1;
	public int downloadId = -1;
	public String downloadUrl = "";
	public String apkName = "";
	public String md5 = "";
	public String provider = "";
	public String alias = "";
	public String version = "";
	public int fee;
	public String introduction = "";
	public String posterVert = "";
	public String[] images = new String[0];
	public boolean featured;
	public String pubDate = "";
	public String upgradeDate = "";
	public String weight = "";
	public String[] videos = new String[0];
	public String videoImages = "";
	public String packageType = "";
	public String installPath = "";
	public String installManner = "";
	public String fileCountInZip = "";
	public String fileNameInZip = "";
	public String sha1 = "";
	public String leftTagImage = "";
	public String versionName = "";
	/** Files of the unzipped game to copy into dataFolder/packageName on external storage; none when null. */
	public String[] copyFiles;
	public String dataFolder = "";

	/** Splits the comma-joined form that GameUtils.toGameModel stores; null gives no entries. */
	public void setExtraInfo(String joined) {
		extraInfo = (joined == null || joined.length() == 0) ? new String[0] : joined.split(",");
	}

	public void setFileNameInZip(String fileNameInZip) {
		this.fileNameInZip = fileNameInZip;
	}
}
