/*
 * Path helpers that find the folder a file sits in.
 */
package com.quasavex.unitylib.picture;

public class StringUtil {
	
	public static String getParentPath(String path) {
		boolean isValid = path != null && path.length() != 0;
		String parentPath = "";
		// Works only when a '.' appears after index 0. For example, "/a/b/c.jpg" gives "/a/b",
		// while a null or empty path gives "".
		if(isValid && path.lastIndexOf(".") > 0) {
			parentPath = path.substring(0, path.lastIndexOf("/"));
		}
		return parentPath;
	}
	
	public static String getFolderName(String path) {
		String folderName = null;
		// "/storage/emulated/0" splits into four parts ("", storage, emulated, 0), so shorter
		// paths such as "/a/b" give null. Otherwise the text after the last '/' is returned.
		if(path != null && path.split("/").length >= 4) {
			// the storage root itself is shown as "SDcard0"
			if (path.equals("/storage/emulated/0")) {
				folderName = "SDcard0";
			} else {
				folderName = path.substring(path.lastIndexOf("/") + 1, path.length());
			}
		}
		return folderName;
	}
}
