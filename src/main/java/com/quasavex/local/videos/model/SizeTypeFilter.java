/*
 * Accepts a file when its extension equals the configured media type, ignoring case, and its size
 * reaches a minimum; toJson exposes both settings.
 */
package com.quasavex.local.videos.model;

import android.text.TextUtils;

import com.quasavex.tools.file.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SizeTypeFilter {
    /**
     * One mebibyte, 1 * 1024 * 1024 = 1048576 bytes; nothing in this class changes it.
     */
    private long minSize = 1 * 1024 * 1024;
    private String mediaType = null;

    public SizeTypeFilter() {}

    public SizeTypeFilter(String type){
        this.mediaType = type;
    }

    public boolean matches(File file){
        // With no media type configured, nothing matches.
        if(file == null || TextUtils.isEmpty(mediaType)){
            return false;
        }
        String ext = FileUtils.getFileExtension(file.getAbsolutePath());
        if(ext != null && mediaType.equalsIgnoreCase(ext)) {
            // The bound is inclusive: a file of exactly 1048576 bytes passes, and one byte less
            // fails.
            return FileUtils.getFileSize(file) >= this.minSize;
        }
        return false;
    }

    public JSONObject toJson(){
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("miniSize", this.minSize);
            json.put("miniType", this.mediaType == null ? "" : this.mediaType);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json.toString();
    }
}
