package com.quasavex.unitylib.picture;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FileGetUtil {
	
	/**
	 * Static cache from folder name to a list of image paths. It is shared by all callers and is
	 * filled again by each scan.
	 */
	private static HashMap folderMap = new HashMap();
	
	// get directory names. e.g. DCIM
	public static ArrayList getFolderNames() {
		ArrayList folderList = new ArrayList();
		for(Object obj : folderMap.keySet()) {
			folderList.add(obj);
		}
		Collections.sort(folderList);	// sort alphabetical
		return folderList;
	}
	
	// get Picture Paths. e.g. /storage/emulated/0/DCIM/xxx.jpg
	public static ArrayList getFolderImages(String folderName) {
		ArrayList imagesList;
		// An unknown folder gives null, not an empty list.
		if (folderMap.containsKey(folderName)) {
			imagesList = (ArrayList) folderMap.get(folderName);
		} else {
			imagesList = null;
		}
		return imagesList;
	}
	
	public static void scanImages(Context context) {
		// the intent is only used to obtain the external images content URI
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri uri = intent.getData();
		String[] projection = { MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.DATA };
		// build query
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		
		Log.d("fileScan", "cursor = " + cursor.getCount());
		
		// Put into cache.
		folderMap.clear();
		while (cursor.moveToNext()) {
			// Index 1 is DATA, the second entry of the projection.
			String filePath = cursor.getString(1);
			// Paths whose folder name resolves to null are grouped under a null key, which HashMap
			// accepts.
			String folderName = StringUtil.getFolderName(StringUtil.getParentPath(filePath));
			// if folderMap contains name
			if (folderMap.containsKey(folderName)) {
				((ArrayList) folderMap.get(folderName)).add(filePath);
				// The list is re-sorted after every insert so it stays in path order.
				Collections.sort((List) folderMap.get(folderName));
			} else {
				ArrayList imagesList = new ArrayList();
				imagesList.add(filePath);
				folderMap.put(folderName, imagesList);
			}
		}
		cursor.close();
	}
}
