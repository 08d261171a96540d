/*
 * Decides whether a File's own name equals a configured name, ignoring case, and optionally
 * whether its immediate parent directory's name matches as well; toJson and toString serialize the
 * two settings.
 */
package com.quasavex.local.videos.model;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileNameFilter {
    private String fileName;
    private String parentDirName = null;

    public FileNameFilter(){}

    public FileNameFilter(String directory){
        this.fileName = directory;
    }

    public FileNameFilter(String directory, String parentDir){
        this.fileName = directory;
        parentDirName = parentDir;
    }

    /**
     * With no parent name set, any file with a matching name passes; otherwise a file with no
     * parent fails. For example, a filter ("movies", "0") accepts "/storage/emulated/0/Movies" but
     * rejects "/sdcard/x/Movies".
     */
    public boolean matches(File file){
        if(file == null || TextUtils.isEmpty(fileName)){
            return false;
        }
        if(fileName.toUpperCase().equals(file.getName().toUpperCase())) {
            return TextUtils.isEmpty(parentDirName) ||
                    (file.getParentFile() != null
                            && parentDirName.toUpperCase().equals(file.getParentFile().getName().toUpperCase()));
        }
        return false;
    }

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Null settings are written as empty strings.
            json.put("directory", this.fileName == null ? "" : this.fileName);
            json.put("parentDirectory", this.parentDirName == null ? "" : this.parentDirName);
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
