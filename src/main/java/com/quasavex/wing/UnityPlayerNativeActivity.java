/*
 * Does the same forwarding as UnityPlayerActivity on top of NativeActivity. The UnityPlayer view
 * fills the content and receives lifecycle, configuration, focus, key, touch and motion events. It
 * also releases the window surface that NativeActivity claims.
 */
package com.quasavex.wing;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity {

	protected UnityPlayer unityPlayer;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getAction() == KeyEvent.ACTION_MULTIPLE)// we will send the unicode char; no need to send the VK code independently
		{
			return unityPlayer.injectEvent(event);
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		unityPlayer.configurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// NativeActivity's onCreate claims the window surface for native code. Passing null after
		// super.onCreate releases that claim so the UnityPlayer view can draw into the window.
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		unityPlayer = new UnityPlayer(this);
		setContentView(unityPlayer);
		// Focus lets key events reach the player view.
		unityPlayer.requestFocus();
	}

	@Override
	protected void onDestroy()
	{
		// The player quits before the activity's own teardown.
		unityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause()
	{
		super.onPause();
		unityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume()
	{
		super.onResume();
		unityPlayer.resume();
	}

	@Override
	public boolean onGenericMotionEvent (MotionEvent event){
		return unityPlayer.injectEvent(event);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The injectEvent result is returned and super is skipped, so neither Activity's nor
		// NativeActivity's key handling runs.
		return unityPlayer.injectEvent(event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		return unityPlayer.injectEvent(event);

	}

	@Override
	public boolean onTouchEvent (MotionEvent event){
		return unityPlayer.injectEvent(event);		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		unityPlayer.windowFocusChanged(hasFocus);
	}
}
