/*
 * Reads version rows, and builds column values for them, through the resolver of the Activity
 * passed in. hasVersion scans every row for a matching VersionName. getVersion maps the rows into
 * one VersionDataModel. toContentValues turns a model into column values for a caller to write.
 * versionTaskId seeds the models built here and in VersionUpdateManager.
 */
package com.quasavex.unitylib.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.model.VersionDataModel;

public class VersionUpdateDBManager {
	
	Activity activity = null;
	public ContentResolver contentResolver;
	
	public VersionUpdateDBManager(Activity activity){
		this.activity = activity;
		this.contentResolver = this.activity.getContentResolver();
	}
	
	/**
	 * Default task id that getVersion and VersionUpdateManager pass to the VersionDataModel
	 * constructor.
	 */
	public int versionTaskId = 1;
	
	/**
	 * Scans rows in order and stops at the first equal name. Because the argument is the receiver
	 * of equals, a null stored name simply fails to match, while a null argument throws inside the
	 * try and yields false.
	 */
	public final boolean hasVersion(String versionName){
		boolean result = false;
		
		Cursor cur = contentResolver.query(PicoWingDatabase.T_VERSION.contentUri, null, null, null, null);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String vn = cur.getString(cur.getColumnIndexOrThrow("VersionName"));
					if(versionName.equals(vn)){
						result = true;
						break;
					}
				}
			} catch (Exception ex) {
				// a failed read counts as not found
			} finally {
				cur.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the version row, or null when the query gives no cursor or a read fails. With
	 * several rows the last one read wins. With none, the model holds only what its constructor
	 * set from versionTaskId.
	 */
	public final VersionDataModel getVersion(){
		VersionDataModel model = new VersionDataModel(this.versionTaskId);
		
		Cursor cur = contentResolver.query(PicoWingDatabase.T_VERSION.contentUri, null, null, null, null);
		if (cur == null) {
			return null;
		}
		try {
			while (cur.moveToNext()) {
				model.versionTaskId  = cur.getInt(cur.getColumnIndexOrThrow("VersionTaskId"));
				model.versionName = cur.getString(cur.getColumnIndexOrThrow("VersionName"));
				model.newVersionName = cur.getString(cur.getColumnIndexOrThrow("NewVersionName"));
				model.downloadUrl = cur.getString(cur.getColumnIndexOrThrow("DownloadURL"));
				model.fileMd5 = cur.getString(cur.getColumnIndexOrThrow("FileMD5"));
				model.versionUpdateStatus = cur.getInt(cur.getColumnIndexOrThrow("VersionUpdateStatus"));
				model.createTime = cur.getString(cur.getColumnIndexOrThrow("CreateTime"));
				model.createUser = cur.getString(cur.getColumnIndexOrThrow("CreateUser"));
				model.updateTime = cur.getString(cur.getColumnIndexOrThrow("UpdateTime"));
				model.updateUser = cur.getString(cur.getColumnIndexOrThrow("UpdateUser"));
				model.remark = cur.getString(cur.getColumnIndexOrThrow("Remark"));
			}
		} catch (Exception ex) {
			return null;
		} finally {
			cur.close();
		}
		
		return model;
	}
	
	/**
	 * Builds column values without touching the database.
	 */
	public static ContentValues toContentValues(VersionDataModel model) {
		// Puts twelve columns, including DownloadTaskId, which getVersion does not read back into
		// the model.
		ContentValues cv = new ContentValues();
		cv.put("VersionTaskId", model.versionTaskId);
		cv.put("VersionName", model.versionName);
		cv.put("NewVersionName", model.newVersionName);
		cv.put("DownloadURL", model.downloadUrl);
		cv.put("DownloadTaskId", model.downloadTaskId);
		cv.put("FileMD5", model.fileMd5);
		cv.put("VersionUpdateStatus",model.versionUpdateStatus);
		cv.put("CreateTime", model.createTime);
		cv.put("CreateUser", model.createUser);
		cv.put("UpdateTime", model.updateTime);
		cv.put("UpdateUser", model.updateUser);
		cv.put("Remark", model.remark);
		return cv;
	}

}
