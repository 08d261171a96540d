/*
 * A video entry filled in by the file scanner, with two JSON views that differ only in the key
 * used for the thumbnail.
 */
package com.quasavex.unitylib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoModel {
	public String filePath;
	public String title;
	public String mimeType;
	public String displayName;
	public long fileSize;
	public long dateAdded;
	public String description;
	public String playUrl;
	public String multimediaType;
	public int payType;
	public int tag;
	public int style;
	/**
	 * This is a boxed Boolean, so it is null until set; addVideoItem sets it to false.
	 */
	public Boolean loading;
	public int mediaId;
	public String thumbPath;
	
	
	/**
	 * Exports eight fields under MediaStore-style keys such as _id, _data and _display_name, with
	 * thumb_path for the thumbnail. fileSize, dateAdded, description, payType, tag, style and
	 * loading are not included. A null field such as thumbPath drops its key, because org.json's
	 * put removes the mapping for a null value. A JSONException is printed and null is returned.
	 */
	public final JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("_id", mediaId);
			json.put("_data", filePath);
			json.put("title", title);
			json.put("mime_type", mimeType);
			json.put("_display_name", displayName);
			json.put("thumb_path", thumbPath);
			json.put("multimediaType", multimediaType);
			json.put("multimediaPlayUrl", playUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
	/**
	 * Same as toJson, except the thumbnail key is multimediaThumbPath, the column name FileScan.ScanRunnable
	 * writes.
	 */
	public final JSONObject toMultimediaJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("_id", mediaId);
			json.put("_data", filePath);
			json.put("title", title);
			json.put("mime_type", mimeType);
			json.put("_display_name", displayName);
			json.put("multimediaThumbPath", thumbPath);
			json.put("multimediaType", multimediaType);
			json.put("multimediaPlayUrl", playUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}
