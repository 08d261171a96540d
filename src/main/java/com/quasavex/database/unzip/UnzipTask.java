/*
 * Background thread that extracts the APK entries of one game archive into
 * QuasaVexPaths.gameDownloadDir and reports the outcome to an UnzipListener. The listener is held
 * weakly, so if it has been collected, no result is reported. The Handler created in the
 * constructor posts progress logging to the Looper of the constructing thread, which must have
 * one.
 */
package com.quasavex.database.unzip;

import android.content.Context;
import android.os.Handler;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.config.QuasaVexPaths;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

public class UnzipTask extends Thread {
	private Context context = null;
	private Handler handler = null;
	private GameDownloadEntity game;
	private ProgressMonitor progressMonitor;
	private WeakReference<UnzipListener> listenerRef;
	

	public UnzipTask(Context context,UnzipListener listener,GameDownloadEntity game) {
		this.context = context;
		this.game = game;
		this.handler = new Handler();
		this.listenerRef = new WeakReference<UnzipListener>(listener);
	}

	@Override
	public void run() {
		super.run();

		Logger.error("start UNZip File Task---");
		try {
			ZipFile zipFile = new ZipFile(game.getZipFilePath());
			zipFile.setFileNameCharset("UTF-8");
			// An invalid archive is reported as an error, and nothing is extracted.
			if (!zipFile.isValidZipFile()) { // 检查输入的ZIP文件是否是有效的Zip文件
				if(listenerRef!=null && listenerRef.get()!=null){
					listenerRef.get().onUnzipFinished(game,true);
				}
				return;
			}
			if (zipFile.isEncrypted()) {
				zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
			}

			/*
			 * Extracts only the APK entries into the game download directory
			 */
			File dest = new File(QuasaVexPaths.gameDownloadDir);
			if (!dest.exists()) {
				dest.mkdirs();
			}
			@SuppressWarnings("unchecked")
			List<FileHeader> fileList = zipFile.getFileHeaders();
			// Only entries ending in .apk, compared case-insensitively, are extracted. Each one
			// overwrites the name set by setFileNameInZip, so with several APKs the last one
			// extracted is the name left on the game.
			for (FileHeader fileHeader : fileList) {
				if (fileHeader.getFileName().toLowerCase().endsWith(".apk")) {
					if (!isInsideDir(dest, fileHeader.getFileName())) {
						Logger.error("skip zip entry outside target dir: " + fileHeader.getFileName());
						continue;
					}
					game.setFileNameInZip(fileHeader.getFileName());
					zipFile.extractFile(fileHeader, dest.getAbsolutePath());
					progressMonitor = zipFile.getProgressMonitor();
					handler.postDelayed(progressRunnable, 100);
				}
			}
			// Success is reported even when no APK entry was found.
			if(listenerRef!=null && listenerRef.get()!=null){
				listenerRef.get().onUnzipFinished(game,false);
			}
		} catch (ZipException e) {
			e.printStackTrace();
			Logger.error("start UNZip File Task error --- " + e.toString());
			if(listenerRef!=null && listenerRef.get()!=null){
				listenerRef.get().onUnzipFinished(game,true);
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved before the check; e.g. entry
	 * ../x.apk resolves outside and returns false. The separator is appended to the base so a
	 * sibling directory such as games2 does not pass as games. An IOException also returns false,
	 * and the entry is skipped.
	 */
	private static boolean isInsideDir(File dir, String entryName) {
		try {
			File base = dir.getAbsoluteFile();
			String basePath = base.getCanonicalPath();
			String targetPath = new File(base, entryName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Logs the monitor's percentage 100 ms after each extraction call.
	 */
	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			Logger.error("解压进度" + progressMonitor.getPercentDone());
		}
	};
}
