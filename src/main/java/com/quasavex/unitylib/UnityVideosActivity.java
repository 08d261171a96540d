/*
 * Trampoline for scene code 2. It builds a VideoLoadManager and reads the application's image
 * loader, then sends the code, forwards the same intent to UnityActivity and finishes.
 */
package com.quasavex.unitylib;

import android.content.Intent;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasavex.unitylib.manager.VideoLoadManager;
import com.quasavex.wing.WingApp;

public class UnityVideosActivity extends UnityBaseActivity {
	private final String tag = this.getClass().getSimpleName();
	public VideoLoadManager mVideoLoadManager;

	/**
	 * Read from the WingApp singleton when the instance is constructed, before onCreate runs.
	 */
	private ImageLoader imageLoader = WingApp.getInstance().imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created with this activity, which finishes at the end of this same method.
		mVideoLoadManager = new VideoLoadManager(this);
		Intent localIntent = getIntent();
		UnityActivity.sendSceneMessage(2);
		localIntent.setClass(this, UnityActivity.class);
		startActivity(localIntent);
		this.finish();
		return;
	}

	@Override
	protected void onStop() {
		 super.onStop();
	}
}
