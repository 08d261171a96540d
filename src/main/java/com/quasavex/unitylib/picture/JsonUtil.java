/*
 * Turns a list of folder names into a JSON string for a gallery.
 */
package com.quasavex.unitylib.picture;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	// build gallery folder list transform to Json
	public static String buildGalleryJson(List list) {
		String gallery = null;
		try {

			// For the list ["DCIM","Camera"] the result is
			// {"gallery":[{"dirName":"DCIM"},{"dirName":"Camera"}]}. Each entry is cast to String,
			// and on a JSONException the method returns null.
			JSONArray galleryArray = new JSONArray();
			JSONObject galleryObj = new JSONObject();
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				String dirName = (String) list.get(i);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("dirName", dirName);
				galleryArray.put(jsonObj);
			}
			galleryObj.put("gallery", galleryArray);
			gallery = galleryObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gallery;
	}
}
