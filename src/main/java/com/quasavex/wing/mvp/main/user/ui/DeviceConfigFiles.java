/*
 * Copies per-device configuration assets to fixed paths under external storage, choosing the asset
 * by a device index that ensureDeviceFiles reads from the "SP_SELECTED_DEVICE" preference. Each
 * public copy method checks the index against its own array. copyAssetAsync then makes the parent
 * folder and runs copyAssetFile on a new thread. ensureDeviceFiles copies a target only when it is
 * missing, so an existing file is left as it is.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.content.Context;
import android.os.Environment;

import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeviceConfigFiles {

	// asset names, indexed by the selected device
	public final static String [] cardboardParamFiles = new String[]{
		"current_device_params_Pico1s",
		"current_device_params_Pico1",
		"current_device_params_Pico1s",
		"current_device_params_PicoNeo"
	};
	
	/**
	 * Parallel to cardboardParamFiles: both hold four entries, and indexes 0 and 2 name the same
	 * asset.
	 */
	public final static String [] psmvrConfigFiles = new String[]{
		"psmvrapi_config_common_Lark1s.txt",
		"psmvrapi_config_common_Lark1.txt",
		"psmvrapi_config_common_Lark1s.txt",
		"psmvrapi_config_common_Lark2.txt"
	};
	
	public static void copyPsdkConfig(Context context,int index){
		// An index outside 0..3, such as -1 or 4, only logs an error and copies nothing.
		if(index < 0 || index >= psmvrConfigFiles.length){
			Logger.error("PSDKFiles index invalid !");
			return;
		}
		copyAssetAsync(context, 
				psmvrConfigFiles[index],
				"/brilerel/phoenix/psmvrapi_config.txt");
	}
	
	
	public static void copyCardboardParams(Context context,int index){
		if(index < 0 || index >= cardboardParamFiles.length){
			Logger.error("CardboardFiles index invalid !");
			return;
		}
		copyAssetAsync(context, 
				cardboardParamFiles[index],
				"/Cardboard/current_device_params");
	}
	
	private static void copyAssetAsync(final Context context,final String inputFileName,String storePath){
		// storePath starts with a slash and is appended to the external storage root.
		final File outFile2 = new File(Environment.getExternalStorageDirectory().getPath()+storePath);
		// mkdirs runs only when the folder is missing; if it fails, no copy thread is started.
		if (!outFile2.getParentFile().exists() && !outFile2.getParentFile().mkdirs()) {
			Logger.error("fail to create path");
			return;
		}
		// Returns before the copy finishes, so the file may not exist yet when this returns. On an
		// IOException the error is printed and the partial target file is removed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					copyAssetFile(context,inputFileName, outFile2);
				} catch (IOException e) {
					e.printStackTrace();
					outFile2.delete();
				}
			}
		}).start();
	}
	

	/**
	 * Streams the asset in 1024-byte chunks until read returns -1. The nested finally blocks close
	 * the output before the input, and the input is still closed if opening the output throws.
	 */
	private static void copyAssetFile(Context context,String assetFile,File outFile) throws IOException {
		InputStream in = context.getAssets().open(assetFile);
		try {
			OutputStream out = new FileOutputStream(outFile);
			try {
				byte[] data = new byte[1024];
				int r = 0;
				while ((r = in.read(data, 0, data.length)) > 0) {
					out.write(data, 0, r);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
	
	public static void ensureDeviceFiles(Context context){
		// Both checks read the same preference with default 0, so the index 0 assets are used when
		// no device was ever saved.
		if(!new File(Environment.getExternalStorageDirectory().getPath()+"/Cardboard/current_device_params").exists()){
			copyCardboardParams(context, 
					PreferenceUtils.getInt(context, "SP_SELECTED_DEVICE", 0));
		}
		if(!new File(Environment.getExternalStorageDirectory().getPath()+"/brilerel/phoenix/psmvrapi_config.txt").exists()){
			copyPsdkConfig(context, 
					PreferenceUtils.getInt(context, "SP_SELECTED_DEVICE", 0));
		}
	}
}
