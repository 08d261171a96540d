/*
 * Records the given version name in the version table when constructed. If hasVersion finds no row
 * with that name, every row is deleted and one new row is inserted, holding only the name and the
 * helper's versionTaskId. A table that already has the name is left as it is.
 */
package com.quasavex.unitylib.manager;

import android.app.Activity;
import android.content.ContentValues;

import com.quasavex.unitylib.database.PicoWingDatabase.T_VERSION;
import com.quasavex.unitylib.model.VersionDataModel;

public class VersionUpdateManager {

	Activity activity;
	public VersionUpdateDBManager versionDatabaseHelper;
	String versionName;
	
	
	public VersionUpdateManager(Activity activity, String vs){
		this.activity = activity;
		this.versionName = vs;
		
		versionDatabaseHelper = new VersionUpdateDBManager(this.activity);
		if(versionDatabaseHelper.hasVersion(vs) == false){
			versionDatabaseHelper.contentResolver.delete(T_VERSION.contentUri, null, null);
			
			VersionDataModel model = new VersionDataModel(versionDatabaseHelper.versionTaskId);
			model.versionName = vs;
			ContentValues cv = VersionUpdateDBManager.toContentValues(model);
			versionDatabaseHelper.contentResolver.insert(T_VERSION.contentUri, cv);
		}

	}
	

}
