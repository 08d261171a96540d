/*
 * Runnable that reads the cached home page file and parses it with Gson into a HomePage. It then
 * sends that page to the Handler as a message with what 16397, or sends null when the file is
 * missing or the JSON fails to parse.
 */
package com.quasavex.wing.home.cache;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavex.network.api.common.pojo.HomePage;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.log.Logger;

public class HomeCacheLoader implements Runnable {
	private String filePath = null;
	private Handler callback = null;
	
	public HomeCacheLoader(String filePath, Handler callback) {
		this.callback = callback;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		HomePage obj = loadFromFile();
		// With a null Handler the parsed page is dropped.
		if (callback != null) {
			Message msg = Message.obtain();
			msg.what = 16397;
			msg.obj = obj;
			callback.sendMessage(msg);
		}
	}
	
	private HomePage loadFromFile() {
		HomePage obj = null;
		
		// A null content is treated as a missing file.
		String content = FileUtils.readFileToString(filePath);
		if (content == null) {
			Logger.debug("module>>" + "  loadDefaultHomePage file not exist ");
		} else {
			try {
				Gson gson = new Gson();
				obj = gson.fromJson(content, new TypeToken<HomePage>() {}.getType());
			} catch (Exception e) {
				Logger.debug("module>>" + " loadDefaultHomePage fromJson error e:" + e.toString());
			} finally {
				// Runs after both paths so the log shows whether parsing produced a page.
				if (obj == null)
					Logger.debug("module>>" + " loadDefaultHomePage paser error ");
				else
					Logger.debug("module>>" + " loadDefaultHomePage sucess ");
			}
		}
		
		return obj;
	}
}
