/*
 * Runnable that turns a HomePage into JSON with Gson and saves it to the given path; it does
 * nothing for an empty path, a null page or empty JSON.
 */
package com.quasavex.wing.home.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quasavex.network.api.common.pojo.HomePage;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.log.Logger;

public class HomeCacheWriter implements Runnable {
	private String filePath = null;
	private HomePage homePage = null;
	
	public HomeCacheWriter(String filePath, HomePage homePage) {
		this.homePage = homePage;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		// Both checks run on the worker thread, so a null page queued by setHomePage leaves the
		// existing file untouched.
		if (!TextUtils.isEmpty(filePath) && homePage != null) {
			Gson gson = new Gson();
			String string = gson.toJson(homePage);
			
			if (!TextUtils.isEmpty(string)) {
				Logger.debug("module>>" + " loadHomePage end diff as cache ");				
				FileUtils.saveStringToFile(string, filePath);
			}
		}
		
	}
}
