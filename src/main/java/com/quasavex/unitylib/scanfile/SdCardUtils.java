/*
 * Finds storage mount points by running the "mount" command and filtering its output.
 * listMountedStorage keeps the mount column of lines that look like fat, fuse, ntfs or sdcardfs
 * filesystems under a path containing "storage" or "sd", and then appends the primary external
 * storage path last. getSecondaryStoragePath returns the first listed path that differs from the
 * primary one.
 */
package com.quasavex.unitylib.scanfile;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SdCardUtils {

	public static String getSecondaryStoragePath() {
		List<String> storage = listMountedStorage();
		// The list always holds the primary storage, so a secondary one needs at least two entries
		if (storage.size() < 2) {
			return null;
		}
		// Get second storage path.
		for (String path : storage) {
			// The primary path is appended last, so the first entry that differs from it is the
			// first mount point that passed the filters.
			if (path != null && !path.equals(Environment.getExternalStorageDirectory().getPath())) {
				if (path != null) {
					return path;
				}
			}
		}
		return null;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	// Mount points of removable storage parsed from the output of "mount"
	private static List<String> listMountedStorage() {
		// A line is dropped if it contains any of the excluded words anywhere, including the
		// device and option text, not only the mount path.
		List<String> storage = new ArrayList<String>();
		// Primary external storage path.
		String externalStorage = Environment.getExternalStorageDirectory().getPath();
		Process process = null;
		BufferedReader buf_reader = null;
		try {
			process = Runtime.getRuntime().exec("mount");
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			buf_reader = new BufferedReader(isr);
			String line;
			while ((line = buf_reader.readLine()) != null) {
				if (!line.contains("secure") &&
						!line.contains("asec") &&
						!line.contains("system") &&
						!line.contains("cache") &&
						!line.contains("sys") &&
						!line.contains("data") &&
						!line.contains("tmpfs") &&
						!line.contains("shell") &&
						!line.contains("root") &&
						!line.contains("acct") &&
						!line.contains("proc") &&
						!line.contains("misc") &&
						!line.contains("obb")) {
					if (line.contains("fat") || line.contains("fuse") || line
							.contains("ntfs") || line.contains("sdcardfs")) {
						// The second space-separated column is the mount point; for example, "dev
						// /storage/ext fuse rw" gives "/storage/ext".
						String columns[] = line.split(" ");
						if (columns != null && columns.length > 1) {
							String sdmount = columns[1];
							if (sdmount != null && !storage.contains(sdmount)) {
								// A mount that is an ancestor of the primary path, such as
								// "/storage/emulated" when the primary is "/storage/emulated/0",
								// is skipped. Duplicates are skipped as well.
								if ((sdmount.contains("storage") ||
										sdmount.contains("sd")) &&
										!externalStorage.startsWith(sdmount + "/")) {
									storage.add(columns[1]);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and whatever was collected up to that point is kept.
			e.printStackTrace();
		} finally {
			if (buf_reader != null) {
				try {
					buf_reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The reader is closed and the process destroyed even after a failure.
			if (process != null) {
				process.destroy();
			}
		}
		// Add external storage path to list
		if (!storage.contains(externalStorage)) {
			storage.add(externalStorage);
		}

		return storage;
	}

}
