/*
 * A single shared instance that wraps Glide's image cache: clearing disk and memory caches,
 * measuring and formatting the disk cache size, and fetching or saving images by URL. clearCache
 * runs the two Glide clears and then deletes the cache folder under the external cache dir, while
 * getCacheSize measures the folder of the same name under the internal cache dir. The static
 * helpers getCachedFilePath and downloadImage don't use the instance; the first blocks until
 * Glide's download finishes, the second returns at once and writes the file in a callback.
 */
package com.quasavex.tools.file;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quasavex.tools.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.concurrent.ExecutionException;

public class ImageCacheManager {
	private static ImageCacheManager instance ;

	public static ImageCacheManager getInstance() {
		// Lazily created on first call, with no locking around the check.
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	//清除图片磁盘缓存
	public void clearDiskCache(final Context context){
		try{
			if (Looper.myLooper() == Looper.getMainLooper()) {
				//只能在子线程中调用
				new Thread(new Runnable() {

					@Override
					public void run() {
						Glide.get(context).clearDiskCache();
					}
				}).start();
			}else{
				// Off the main thread Glide's disk clear runs directly on the caller's thread.
				Glide.get(context).clearDiskCache();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//清除Glide内存缓存
	public void clearMemoryCache(Context context){
		try{
			// Glide's memory clear must run on the main thread; called from any other thread this
			// does nothing.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Glide.get(context).clearMemory();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void clearCache(Context context) {
		clearDiskCache(context);
		clearMemoryCache(context);
		FileUtils.deleteFilesRecursive(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
	}

	public String getCacheSizeText(Context context) {
		String size = "";
		try {
			size = formatSize(getCacheSize(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public long getCacheSize(Context context) {
		long cacheSize = 0;
		try {
			// This measures the internal cache dir, while clearCache deletes under the external
			// one.
			File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
			cacheSize = FileUtils.getFolderSize(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheSize;
	}

	private static String formatSize(double size) {

		String resultSize = "";

		// Each step divides by 1024 and the first result below 1 picks the previous unit, e.g.
		// 1536 gives kiloByte 1.5 and "1.50KB"; 512 gives "512.00B".
		double kiloByte = size / 1024.0;
		if (kiloByte < 1) {
			// Double.toString feeds BigDecimal the short decimal form, and the value is then
			// rounded half-up to two places.
			BigDecimal result1 = new BigDecimal(Double.toString(size));
			resultSize = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "B";
			return resultSize;
		}

		double megaByte = kiloByte / 1024.0;
		if (megaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(kiloByte));
			resultSize = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
			return resultSize;
		}

		double gigaByte = megaByte / 1024.0;
		if (gigaByte < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(megaByte));
			resultSize = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
			return resultSize;
		}

		double teraBytes = gigaByte / 1024.0;
		if (teraBytes < 1) {
			BigDecimal result4 = new BigDecimal(Double.toString(gigaByte));
			resultSize = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
			return resultSize;
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		resultSize = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + "TB";
		return resultSize;
	}

	public static String getCachedFilePath(Context context, String imageUrl) {
		// future.get blocks the calling thread until Glide has downloaded the image into its
		// cache.
		FutureTarget<File> future =  Glide.with(context).load(imageUrl).downloadOnly(100, 100);
		try {
			File cacheFile = future.get();
			return cacheFile.getAbsolutePath();
		} catch (InterruptedException e) {
			Logger.error(e.toString());
		} catch (ExecutionException e) {
			Logger.error(e.toString());
		}
		// Null is returned when the wait is interrupted or the download fails.
		return null;
	}

	public static void downloadImage(final Context context, final String path, final String url) {
		Logger.debug("jordan::path:" + path + ",url:" + url);

		// An empty path or URL returns before any request is made.
		if(TextUtils.isEmpty(path) || TextUtils.isEmpty(url))
		{
			return;
		}

		// The request is asynchronous: the image is decoded as a bitmap, re-encoded to bytes, and
		// written only when onResourceReady fires.
		Glide.with(context)
				.load(url)
				.asBitmap()
				.toBytes()
				.into(new SimpleTarget<byte[]>() {

			@Override
			public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> arg1) {
				FileOutputStream outputStream = null;
				try
				{
					// FileOutputStream replaces any existing file at path with the encoded bytes.
					outputStream = new FileOutputStream(path);
					outputStream.write(resource);
				} catch (Exception e) {
					Logger.error(e.toString());
				} finally {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (Exception e) {
							Logger.error(e.toString());
						}
					}
				}
			}
		});
	}
}
